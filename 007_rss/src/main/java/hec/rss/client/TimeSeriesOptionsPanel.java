/*
 * Holds a function combo and offset and period fields for one independent variable, enabling each
 * field only when the chosen function uses it. Enabling rests on the order of the function
 * constants: every function from TS_LAGGED_TYPE on uses an offset, and every one from
 * TS_PERAVG_TYPE on also uses a period. The combo's enabled state doubles as the panel's editable
 * flag, so a disabled panel keeps its fields off and always validates. Callers fill it with
 * setTimeSeriesOptions, check validateFields, then read the index, offset and period, which come
 * back as 0 when blank or unused.
 */
package hec.rss.client;

import hec.rss.model.IndependentVariable;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import rma.swing.RmaInsets;
import rma.swing.RmaJComboBox;
import rma.swing.RmaJDecimalField;

/**
 * The options of an independent variable's time series: the function of it that is used (the
 * current, previous or an offset value, or the average, maximum or minimum over a period), the
 * offset in hours back from the current time (for offset and period functions) and the length of
 * the period in hours (for period functions).
 */
class TimeSeriesOptionsPanel extends JPanel
{
	private RmaJComboBox _functionCombo;
	private JLabel _offsetLabel;
	private RmaJDecimalField _offsetFld;
	private JLabel _periodLabel;
	private RmaJDecimalField _periodFld;

	TimeSeriesOptionsPanel()
	{
		super(new GridBagLayout());
		buildControls();
		clearPanel();
	}

	private void buildControls()
	{
		setBorder(BorderFactory.createTitledBorder("Time Series Options"));
		JLabel label = new JLabel("Function:");
		label.setDisplayedMnemonic('u');
		// The combo's index equals the function number used with the TS_ type constants.
		_functionCombo = new RmaJComboBox(IndependentVariable.TS_FUNCTION_STRINGS);
		label.setLabelFor(_functionCombo);
		addRow(0, label, _functionCombo);

		_offsetLabel = new JLabel("Offset (hrs):");
		_offsetFld = new RmaJDecimalField();
		_offsetLabel.setLabelFor(_offsetFld);
		addRow(1, _offsetLabel, _offsetFld);

		_periodLabel = new JLabel("Period (hrs):");
		_periodFld = new RmaJDecimalField();
		_periodLabel.setLabelFor(_periodFld);
		addRow(2, _periodLabel, _periodFld);

		_functionCombo.addItemListener(new FunctionComboListener(this));
	}

	private void addRow(int row, JLabel label, java.awt.Component field)
	{
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = row;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.insets = RmaInsets.insets(5, 5, 0, 5);
		add(label, gbc);
		// The same constraints are reused, so the weight and fill set here apply only to the
		// field, which takes the spare width while the label keeps its size.
		gbc.gridx = 1;
		gbc.weightx = 1.0;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		add(field, gbc);
	}

	/**
	 * @return true when the function uses an offset: the offset value and the period functions
	 */
	private static boolean usesOffset(int function)
	{
		// A comparison rather than a list, so any function placed at or after TS_LAGGED_TYPE in
		// the constants is treated as using an offset.
		return function >= IndependentVariable.TS_LAGGED_TYPE;
	}

	/**
	 * @return true for the period average, maximum and minimum
	 */
	private static boolean usesPeriod(int function)
	{
		return function >= IndependentVariable.TS_PERAVG_TYPE;
	}

	/**
	 * The function changed: only the fields it uses can be edited.
	 */
	void functionComboSelected()
	{
		// While the panel is read-only, a function set by code must not re-enable the fields.
		if (!_functionCombo.isEnabled())
		{
			return;
		}
		updateFieldStates();
	}

	private void updateFieldStates()
	{
		int function = selectedFunctionIndex();
		boolean offset = usesOffset(function);
		boolean period = usesPeriod(function);
		_offsetLabel.setEnabled(offset);
		_offsetFld.setEnabled(offset);
		_periodLabel.setEnabled(period);
		_periodFld.setEnabled(period);
	}

	/**
	 * @return the index of the function in IndependentVariable.TS_FUNCTION_STRINGS
	 */
	public int selectedFunctionIndex()
	{
		// No selection (-1) reads as function 0.
		return Math.max(0, _functionCombo.getSelectedIndex());
	}

	/**
	 * @return the offset in hours, 0 when none is given or the function uses none
	 */
	public double getOffset()
	{
		double offset = _offsetFld.getValueUndefined();
		// A blank field reads as NEGATIVE_INFINITY and becomes 0, as does any value left in a
		// field the function doesn't use.
		return usesOffset(selectedFunctionIndex()) && offset != Double.NEGATIVE_INFINITY ? offset : 0;
	}

	/**
	 * @return the period in hours, 0 when none is given or the function uses none
	 */
	public double getPeriod()
	{
		double period = _periodFld.getValueUndefined();
		return usesPeriod(selectedFunctionIndex()) && period != Double.NEGATIVE_INFINITY ? period : 0;
	}

	/**
	 * Shows the options of a variable: the function by its name, its offset and its period.
	 */
	public void setTimeSeriesOptions(String function, double offset, double period)
	{
		// Matching ignores case; a name matching none of the strings, or null, selects function 0.
		int index = 0;
		for (int i = 0; i < IndependentVariable.TS_FUNCTION_STRINGS.length; i++)
		{
			if (IndependentVariable.TS_FUNCTION_STRINGS[i].equalsIgnoreCase(function))
			{
				index = i;
			}
		}
		_functionCombo.setSelectedIndex(index);
		// Both values are shown even for a function that doesn't use them; the getters ignore
		// them.
		_offsetFld.setValue(offset);
		_periodFld.setValue(period);
		if (_functionCombo.isEnabled())
		{
			updateFieldStates();
		}
	}

	/**
	 * Back to the default options: the previous value, with no offset or period.
	 */
	public void clearPanel()
	{
		_functionCombo.setSelectedIndex(IndependentVariable.TS_PREVIOUS_TYPE);
		// NEGATIVE_INFINITY leaves the field without a value, the same mark the getters and
		// validateFields test for.
		_offsetFld.setValue(Double.NEGATIVE_INFINITY);
		_periodFld.setValue(Double.NEGATIVE_INFINITY);
		if (_functionCombo.isEnabled())
		{
			updateFieldStates();
		}
	}

	/**
	 * @return true when the function has the values it needs: an offset of 0 or more, and for a
	 * period function a period longer than 0; the user is told what is missing
	 */
	public boolean validateFields()
	{
		if (!_functionCombo.isEnabled())
		{
			return true;
		}
		int function = selectedFunctionIndex();
		if (usesOffset(function))
		{
			double offset = _offsetFld.getValueUndefined();
			// Zero is allowed: a period function with offset 0 and period 0 passes here and fails
			// the period check below. Only the first problem is reported.
			if (offset == Double.NEGATIVE_INFINITY || offset < 0)
			{
				JOptionPane.showMessageDialog(this, "Please enter an offset of zero or more hours for "
					+ IndependentVariable.TS_FUNCTION_STRINGS[function] + ".", "Time Series Options",
					JOptionPane.ERROR_MESSAGE);
				return false;
			}
		}
		if (usesPeriod(function))
		{
			double period = _periodFld.getValueUndefined();
			if (period == Double.NEGATIVE_INFINITY || period <= 0)
			{
				JOptionPane.showMessageDialog(this, "Please enter a period of more than zero hours for "
					+ IndependentVariable.TS_FUNCTION_STRINGS[function] + ".", "Time Series Options",
					JOptionPane.ERROR_MESSAGE);
				return false;
			}
		}
		return true;
	}

	/**
	 * No option can be edited.
	 */
	public void disableAllFields()
	{
		// The labels are greyed too so the whole panel reads as disabled; enableAllFields restores
		// them by function.
		_functionCombo.setEnabled(false);
		_offsetLabel.setEnabled(false);
		_offsetFld.setEnabled(false);
		_periodLabel.setEnabled(false);
		_periodFld.setEnabled(false);
	}

	/**
	 * The function can be edited, and the fields it uses.
	 */
	public void enableAllFields()
	{
		_functionCombo.setEnabled(true);
		updateFieldStates();
	}

	/**
	 * For a zone not defined directly by the time series: the options are chosen as for any
	 * variable, the function and the fields it uses.
	 */
	public void enableDefineZoneFields()
	{
		enableAllFields();
	}
}
