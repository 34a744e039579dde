/*
 * Edits one double through a document that refuses edits which could not lead to a number, and
 * uses one DecimalFormat both to show and to read the text. A value given to setValue is
 * remembered together with the text it produced, and getValue returns that exact value until the
 * text is edited. An edited text is parsed and converted from the shown unit system back to the
 * data's. Conversion needs the parameter id and data unit system that only
 * setValue(ParameterValue) supplies, and setDisplayUnitsSystem shows the held value again in the
 * new system. Format and unit changes both rewrite the text but keep the modified state as it was.
 */
package rma.swing;

import hec.data.ParamDouble;
import hec.data.Parameter;
import hec.data.ParameterException;
import hec.data.ParameterValue;
import hec.data.Units;

import java.awt.Color;
import java.awt.Font;
import java.text.DecimalFormat;
import java.text.ParsePosition;
import java.util.Locale;

import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.PlainDocument;

import rma.services.units.UnitsComponent;
import rma.swing.text.RmaDecimalVerifier;
import rma.util.RMAIO;

/**
 * A text field for a decimal number. The number is shown with the field's precision and can
 * be kept within a minimum and a maximum. Given a parameter (through setValue(ParamDouble)) the
 * field shows the value in its display unit system and hands it back in the unit system of the
 * data. An empty or unreadable field is undefined (Double.NEGATIVE_INFINITY).
 */
@SuppressWarnings("serial")
public class RmaJDecimalField extends RmaJTextField implements UnitsComponent
{
	/**
	 * The background of an enabled field, to restore a field whose background was changed.
	 */
	public static final Color DEFAULT_BACKGROUND_COLOR = UIManager.getColor("TextField.background");

	/**
	 * The value of an empty field, and the marker of a minimum or maximum that is not set.
	 */
	private static final double UNDEFINED = Double.NEGATIVE_INFINITY;

	/**
	 * Reads text as well as writing it, so replacing it with setDecimalFormat changes what typed
	 * text is accepted.
	 */
	private DecimalFormat _decimalFormat;
	/**
	 * Once setPrecision or setDecimalFormat has run, the precision of a ParamDouble given to
	 * setValue no longer overrides the format.
	 */
	private boolean _precisionSet = false;
	/**
	 * These bounds stay UNDEFINED until setMinValue, setMaxValue or getTableMinMax sets them.
	 */
	private double _minValue = UNDEFINED;
	private double _maxValue = UNDEFINED;
	/**
	 * Integer.MIN_VALUE while no parameter is known; the value is then never converted.
	 */
	private int _paramId = Integer.MIN_VALUE;
	/**
	 * The unit system that values are stored in and returned in; it is taken from the last
	 * ParameterValue and is 0 before one is given.
	 */
	private int _dataUnitsSystem = 0;
	/**
	 * 0 while no display system has been set; the value is then shown in the data's system.
	 */
	private int _displayUnitsSystem = 0;
	/**
	 * The text last written by the field and the value (in the data's unit system) it stands
	 * for, so that a value shown rounded or converted reads back unchanged until it is edited.
	 */
	private String _shownText = null;
	/**
	 * Paired with _shownText; UNDEFINED when the field was set blank.
	 */
	private double _shownValue = UNDEFINED;
	/**
	 * True while the program sets the text, which the document then takes as it is.
	 */
	private boolean _settingText;

	public RmaJDecimalField()
	{
		super();
		// The US locale fixes '.' as the decimal separator whatever the platform locale is, and
		// with grouping off, 1234.5 is written "1234.5" with no comma.
		_decimalFormat = (DecimalFormat)DecimalFormat.getNumberInstance(Locale.US);
		_decimalFormat.setGroupingUsed(false);
		// The number format's default limit is 3 fraction digits; raising it to 10 shows 1.23456
		// as "1.23456" rather than "1.235" until a precision is set.
		_decimalFormat.setMaximumFractionDigits(10);
		setHorizontalAlignment(SwingConstants.RIGHT);
		if (RMAIO.getJavaVersion() >= 2)
		{
			setInputVerifier(RmaDecimalVerifier.getVerifier());
		}
		Font f = UIManager.getFont("NumericField.font");
		if (f != null)
		{
			setFont(f);
		}
	}

	@Override
	protected Document createDefaultModel()
	{
		// The text field's constructor asks for this document before this class's fields are set,
		// which is why the document's check allows a null _decimalFormat.
		return new DecimalDocument();
	}

	@Override
	public void setText(String text)
	{
		// Text set by code is written without the document's number check, so a blank value or any
		// formatted output always goes in; the finally block restores checking even if the set
		// throws.
		_settingText = true;
		try
		{
			super.setText(text);
		}
		finally
		{
			_settingText = false;
		}
	}

	/**
	 * Admits a typed or pasted edit only while the text stays blank, a number or a number being
	 * typed ("-", ".", "1e-"); any other edit is refused with a message and the text is kept.
	 */
	private class DecimalDocument extends PlainDocument
	{
		@Override
		public void replace(int offset, int length, String text, AttributeSet attrs) throws BadLocationException
		{
			// Deletions (empty text) are admitted unchecked, so the text can pass through states
			// such as "e5" after the leading digit of "1e5" is removed; validateData reports such
			// text later.
			if (text == null || text.length() == 0
					|| admits(new StringBuilder(getText(0, getLength())).replace(offset, offset + length, text)))
			{
				super.replace(offset, length, text, attrs);
			}
		}

		@Override
		public void insertString(int offset, String text, AttributeSet attrs) throws BadLocationException
		{
			if (text == null || admits(new StringBuilder(getText(0, getLength())).insert(offset, text)))
			{
				super.insertString(offset, text, attrs);
			}
		}

		private boolean admits(StringBuilder edited)
		{
			String text = edited.toString();
			ParsePosition pos = new ParsePosition(0);
			// A whole number that the format reads passes at once, and so does any text written by
			// setText.
			if (_settingText || (_decimalFormat != null && _decimalFormat.parse(text.trim(), pos) != null
					&& pos.getIndex() == text.trim().length()))
			{
				return true;
			}
			try
			{
				// Appending "0" lets a number that is still being typed pass: "-" becomes "-0",
				// "." becomes ".0" and "1e-" becomes "1e-0", all valid, while "1x" becomes "1x0"
				// and is refused. An empty or blank text becomes "0" and passes.
				Double.parseDouble(text + "0");
				return true;
			}
			catch (NumberFormatException e)
			{
				String name = RmaJDecimalField.this.getName();
				errorMsg((name != null ? name + " " : "") + "Value must be a number");
				// Returning false skips the call to the superclass method, so the document keeps
				// its old text.
				return false;
			}
		}
	}

	/**
	 * Shows the given number of decimal places, always.
	 */
	public void setPrecision(int precision)
	{
		_precisionSet = true;
		// Setting both limits to the same count keeps trailing zeros: with precision 2, 1.5 is
		// shown as "1.50" and 2 as "2.00".
		_decimalFormat.setMinimumFractionDigits(precision);
		_decimalFormat.setMaximumFractionDigits(precision);
		reformat();
	}

	public int getPrecision()
	{
		// While no precision has been set this reports the default limit of 10.
		return _decimalFormat.getMaximumFractionDigits();
	}

	public void setDecimalFormat(DecimalFormat format)
	{
		_decimalFormat = format;
		_precisionSet = true;
		reformat();
	}

	public DecimalFormat getDecimalFormatter()
	{
		return _decimalFormat;
	}

	/**
	 * Writes the shown value again with the current format, without marking the field modified.
	 */
	private void reformat()
	{
		// Only a text that holds a number is rewritten; a blank or unreadable text is left for the
		// user to correct.
		if (parseText() != UNDEFINED)
		{
			boolean modified = isModified();
			// getValue gives the remembered exact value when the text is unchanged, so a new
			// format re-rounds the original number rather than the rounded text.
			setValue(getValue());
			setModified(modified);
		}
	}

	/**
	 * @return the number in the text, or UNDEFINED when it is empty or does not read wholly as a
	 * number
	 */
	private double parseText()
	{
		String text = getText().trim();
		if (text.length() == 0)
		{
			return UNDEFINED;
		}
		ParsePosition pos = new ParsePosition(0);
		// pos must reach the end of the text, so "12abc" is not read as 12.
		Number n = _decimalFormat.parse(text, pos);
		if (n == null || pos.getIndex() != text.length())
		{
			try
			{
				// Forms the format stops early on are tried as a Java double; for example, "1e5"
				// gives 100000.0.
				return Double.parseDouble(text);
			}
			catch (NumberFormatException e)
			{
				return UNDEFINED;
			}
		}
		return n.doubleValue();
	}

	private void showValue(double value)
	{
		// NaN is shown blank, like UNDEFINED.
		if (value == UNDEFINED || Double.isNaN(value))
		{
			setText("");
		}
		else
		{
			setText(_decimalFormat.format(value));
		}
	}

	/**
	 * Converts a value between unit systems of the field's parameter; unknown systems or a failed
	 * conversion leave it as it is.
	 */
	private double convert(double value, int fromSystem, int toSystem)
	{
		// No conversion happens without a parameter, between equal systems or for an invalid
		// system; with no display system set, both ends are the data's system, so the value passes
		// unchanged.
		if (value == UNDEFINED || _paramId == Integer.MIN_VALUE || fromSystem == toSystem
				|| !Units.isValidUnitsSystem(fromSystem) || !Units.isValidUnitsSystem(toSystem))
		{
			return value;
		}
		try
		{
			return Units.convertUnits(value, _paramId, fromSystem, toSystem);
		}
		catch (ParameterException e)
		{
			System.out.println("EXCEPTION <RmaJDecimalField.convert()> : " + e.getMessage());
			return value;
		}
	}

	private int shownUnitsSystem()
	{
		// A display system of 0 means the data's own system is shown.
		return _displayUnitsSystem == 0 ? _dataUnitsSystem : _displayUnitsSystem;
	}

	/**
	 * @return the value in the unit system of the data, or Double.NEGATIVE_INFINITY when the
	 * field is empty or unreadable
	 */
	public double getValue()
	{
		// The text last written by setValue stands for the exact value set: after
		// setValue(1.23456) at precision 2 the field shows "1.23" but getValue returns 1.23456,
		// and a converted value does not pick up conversion rounding.
		if (_shownText != null && _shownText.equals(getText()))
		{
			return _shownValue;
		}
		// An edited text is read in the shown system and converted back to the data's system.
		return convert(parseText(), shownUnitsSystem(), _dataUnitsSystem);
	}

	/**
	 * @return the value in the unit system of the data, or Double.NEGATIVE_INFINITY when the
	 * field is empty or unreadable
	 */
	public double getValueUndefined()
	{
		return getValueUndefined(UNDEFINED);
	}

	/**
	 * @return the value in the unit system of the data, or the given value when the field is
	 * empty or unreadable
	 */
	public double getValueUndefined(double undefined)
	{
		double value = getValue();
		// For example, getValueUndefined(0) on a blank field gives 0.
		return value == UNDEFINED ? undefined : value;
	}

	/**
	 * Shows the value, which is taken to be in the unit system of the data.
	 */
	public void setValue(double value)
	{
		showValue(convert(value, _dataUnitsSystem, shownUnitsSystem()));
		// Must follow showValue so that _shownText is the text just written, which getValue
		// compares with.
		_shownText = getText();
		// NaN is remembered as UNDEFINED to match the blank text showValue wrote for it.
		_shownValue = value == UNDEFINED || Double.isNaN(value) ? UNDEFINED : value;
	}

	/**
	 * Shows the value of the parameter, converted to the display unit system; later values are
	 * read back in the parameter value's unit system.
	 */
	public void setValue(ParameterValue value)
	{
		if (value == null)
		{
			// A null value blanks the field but keeps the parameter id and unit systems it had.
			setValue(UNDEFINED);
			return;
		}
		_paramId = value.getParameterId();
		// The parameter id and data system are set before the value is shown, because convert uses
		// them.
		_dataUnitsSystem = value.getUnitSystem();
		if (!_precisionSet && value instanceof ParamDouble)
		{
			// A ParamDouble's own precision is used only while no precision or format has been set
			// on the field.
			int precision = ((ParamDouble)value).getPrecision();
			_decimalFormat.setMinimumFractionDigits(precision);
			_decimalFormat.setMaximumFractionDigits(precision);
		}
		setValue(value.getValue());
	}

	public void setValue(ParamDouble value)
	{
		// Forwards to the ParameterValue overload, so both paths set the parameter and unit system
		// the same way.
		setValue((ParameterValue)value);
	}

	/**
	 * @return the value with its parameter, in the unit system of the data and with the field's
	 * precision
	 */
	public ParamDouble getParamValue()
	{
		// A field with no parameter reports parameter id -1.
		int paramId = _paramId == Integer.MIN_VALUE ? -1 : _paramId;
		return new ParamDouble(getValue(), paramId, _dataUnitsSystem, getPrecision());
	}

	public void setMinValue(double value)
	{
		_minValue = value;
	}

	public double getMinValue()
	{
		return _minValue;
	}

	public void setMaxValue(double value)
	{
		_maxValue = value;
	}

	public double getMaxValue()
	{
		return _maxValue;
	}

	/**
	 * Takes the minimum and maximum from the values in the column of the min/max table, when
	 * one has been set with setMinMaxTable.
	 */
	public void getTableMinMax()
	{
		if (_minMaxTable == null || _minMaxTableCol < 0)
		{
			return;
		}
		RmaJTable.MinMaxEntry entry = _minMaxTable.getMinMaxEntry(_minMaxTableCol);
		if (entry == null)
		{
			return;
		}
		if (entry._min != null)
		{
			// Each bound is replaced only when the entry has it; the other keeps its earlier
			// value.
			_minValue = RMAIO.parseDouble(entry._min.toString());
		}
		if (entry._max != null)
		{
			_maxValue = RMAIO.parseDouble(entry._max.toString());
		}
	}

	@Override
	protected boolean validateData(boolean showError)
	{
		// A blank field is valid when isEmptyOk is true; otherwise it goes on to the verifier
		// below.
		if (getText().trim().length() == 0)
		{
			if (isEmptyOk())
			{
				return true;
			}
		}
		else if (parseText() == UNDEFINED)
		{
			if (showError)
			{
				// The field is taken off its own focus listeners while the message shows, so the
				// focus change the message causes does not reach it.
				removeFocusListener(this);
				errorMsg((getName() != null ? getName() + " " : "") + "Value must be a number");
				addFocusListener(this);
			}
			return false;
		}
		// A readable number still has to pass the shared RmaDecimalVerifier.
		return RmaDecimalVerifier.getVerifier().verify(this);
	}

	// --------------------------------------------------------------
	// UnitsComponent methods
	// --------------------------------------------------------------

	public String getDisplayUnitsString(int unitSystem)
	{
		if (_paramId == Integer.MIN_VALUE)
		{
			// Blank while no parameter has been given, whatever the system.
			return "";
		}
		return Parameter.getUnitsStringForSystem(_paramId, unitSystem);
	}

	public void setDisplayScaleFactor(int unitSystem, double scaleFactor)
	{
	}

	/**
	 * Shows the value in the new unit system, converting what the field holds.
	 */
	public void setDisplayUnitsSystem(int unitSystem)
	{
		int oldSystem = shownUnitsSystem();
		// Read before the system changes, because getValue converts an edited text from the system
		// shown so far.
		double value = getValue();
		_displayUnitsSystem = unitSystem;
		// The text is rewritten only when the field holds a value and the system actually shown
		// changes; setting 0 goes back to the data's own system.
		if (value != UNDEFINED && oldSystem != shownUnitsSystem())
		{
			boolean modified = isModified();
			setValue(value);
			setModified(modified);
		}
	}

	public int getDisplayUnitsSystem()
	{
		// Reports 0 while none is set, not the system actually shown.
		return _displayUnitsSystem;
	}
}
