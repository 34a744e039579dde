/*
 * Builds the text field of a spinner editor for an RmaSpinnerNumberModel. A NumberFormatter
 * subclass turns the model's numbers into grouped decimal text in the default locale and parses
 * typed text back. The formatter reads and writes its minimum and maximum straight from the model,
 * so the range check it applies when parsing always uses the model's current bounds. The field is
 * as wide as the longer formatted bound, and never narrower than 3 columns.
 */
package rma.swing;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Locale;

import javax.swing.JFormattedTextField;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.text.DefaultFormatterFactory;
import javax.swing.text.NumberFormatter;

/**
 * The editor of a spinner whose model is an RmaSpinnerNumberModel: a text field that shows the
 * number (or nothing for a null value) and reads what is typed back into the model, within the
 * model's bounds.
 */
@SuppressWarnings("serial")
public class RmaSpinnerNumberEditor extends JSpinner.DefaultEditor
{
	/**
	 * @param spinner a spinner whose model is an RmaSpinnerNumberModel
	 * @throws IllegalArgumentException if the model is not an RmaSpinnerNumberModel
	 */
	public RmaSpinnerNumberEditor(JSpinner spinner)
	{
		super(spinner);
		// The superclass constructor must run first, so a wrong model type fails here, before any
		// of the field is set up.
		if (!(spinner.getModel() instanceof RmaSpinnerNumberModel))
		{
			throw new IllegalArgumentException("model not an RmaSpinnerNumberModel");
		}
		RmaSpinnerNumberModel model = (RmaSpinnerNumberModel)spinner.getModel();
		// Groups thousands and keeps up to three decimals; e.g. 1234.56789 shows as 1,234.568 with
		// English symbols.
		DecimalFormat format = new DecimalFormat("#,##0.###", DecimalFormatSymbols.getInstance(Locale.getDefault()));
		NumberFormatter formatter = new RmaNumberEditorFormatter(model, format);
		// Any text may be typed. With commits on valid edit turned off, the value reaches the
		// model only when the whole edit is committed, not on every keystroke.
		formatter.setAllowsInvalid(true);
		formatter.setCommitsOnValidEdit(false);
		JFormattedTextField ftf = getTextField();
		ftf.setEditable(true);
		ftf.setFormatterFactory(new DefaultFormatterFactory(formatter));
		ftf.setHorizontalAlignment(JTextField.RIGHT);
		// Shows the model's current value before any change event arrives.
		ftf.setValue(model.getValue());
		int columns = 3;
		try
		{
			String max = formatter.valueToString(model.getMaximum());
			String min = formatter.valueToString(model.getMinimum());
			// For a maximum of 12345.5 the text "12,345.5" gives 8 columns. A null bound formats
			// as empty text and so adds no width.
			columns = Math.max(Math.max(max.length(), min.length()), columns);
		}
		catch (ParseException e)
		{
			// bounds that cannot be written keep the narrow width
		}
		ftf.setColumns(columns);
	}

	/**
	 * Formatter whose bounds live in the spinner model, so bounds set through the formatter and
	 * through the model stay one value.
	 */
	private static class RmaNumberEditorFormatter extends NumberFormatter {
	    private final RmaSpinnerNumberModel model;

	    RmaNumberEditorFormatter(RmaSpinnerNumberModel model, NumberFormat format) {
	        super(format);
	        this.model = model;
	        // Parsed text is converted to the model's value class, which is the class of the step
	        // size.
	        this.setValueClass(model.getValueClass());
	    }

	    public String valueToString(Object value) throws ParseException {
	        return super.valueToString(value);
	    }

	    /**
	     * Parsed values take the value class set in the constructor. A value outside the model's
	     * bounds makes the superclass throw a ParseException, which is rethrown unchanged.
	     */
	    public Object stringToValue(String string) throws ParseException {
	        try {
	            // Null or empty text parses to null instead of failing.
	            return (string == null || string.isEmpty()) ? null : super.stringToValue(string);
	        } catch (ParseException e) {
	            throw wrapParseException(e);
	        }
	    }

	    /**
	     * Forwards to the model, which fires a change event when the bound differs.
	     */
	    public void setMinimum(Comparable newMin) {
	        this.model.setMinimum(newMin);
	    }

	    /**
	     * Overriding the getters as well as the setters makes the formatter's range check on
	     * parsed values read the model's bounds.
	     */
	    public Comparable getMinimum() {
	        return this.model.getMinimum();
	    }

	    public void setMaximum(Comparable newMax) {
	        this.model.setMaximum(newMax);
	    }

	    public Comparable getMaximum() {
	        return this.model.getMaximum();
	    }

	    // Returns the exception unchanged so it can be rethrown.
	    private static ParseException wrapParseException(ParseException e) {
	        return e;
	    }
	}
}
