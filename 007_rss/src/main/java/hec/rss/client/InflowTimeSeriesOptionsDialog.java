/*
 * Edits the time-series function, offset and period of an induced surcharge rule's independent
 * variable. fillForm loads them from the rule, and save writes them back after checking that no
 * enabled field is empty. A change in the function combo calls functionComboSelected through an
 * item listener, which enables only the fields the chosen function uses. The OK/Cancel panel
 * reports to a listener object built around this dialog.
 */
package hec.rss.client;

import hec.rss.model.IndependentVariable;
import hec.rss.model.InducedSurchargeOpRule;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import rma.swing.ButtonCmdPanel;
import rma.swing.RmaInsets;
import rma.swing.RmaJComboBox;
import rma.swing.RmaJDecimalField;
import rma.swing.RmaJDialog;

/**
 * Editor for an induced-surcharge rule's inflow time-series function with its offset and period.
 * The function decides which of the two fields apply: offset only for the lagged value, both for
 * the averaged, maximum and minimum values, neither for the current and last values.
 */
public class InflowTimeSeriesOptionsDialog extends RmaJDialog
{
	/**
	 * Combo entries. Their order must match the rows of INFLOW_ENABLED_STATES and the index that
	 * save writes.
	 */
	private String[] INFLOW_FUNCTION_VALUES = IndependentVariable.TS_FUNCTION_STRINGS;

	/**
	 * Per combo index, {offset field enabled, period field enabled}, in the order of
	 * TS_FUNCTION_STRINGS.
	 */
	private boolean[][] INFLOW_ENABLED_STATES = { { false, false }, { false, false }, { true, false },
		{ true, true }, { true, true }, { true, true } };

	private RmaJComboBox _functionCombo;
	private RmaJDecimalField _lagFld;
	private RmaJDecimalField _periodFld;
	private ButtonCmdPanel _okCancelPanel;
	private InducedSurchargeOpRule _rule;

	public InflowTimeSeriesOptionsDialog(Dialog parent, boolean modal)
	{
		super(parent, "Inflow Time Series Options", modal);
		buildControls();
	}

	private void buildControls()
	{
		JPanel main = new JPanel(new GridBagLayout());
		main.setBorder(BorderFactory.createTitledBorder("Inflow Time Series Options"));

		JLabel lab = new JLabel("Function:");
		lab.setDisplayedMnemonic('u');
		main.add(lab, constraints(0, 0, GridBagConstraints.NONE));
		_functionCombo = new RmaJComboBox(INFLOW_FUNCTION_VALUES);
		lab.setLabelFor(_functionCombo);
		main.add(_functionCombo, constraints(1, 0, GridBagConstraints.HORIZONTAL));

		lab = new JLabel("Offset (hours):");
		lab.setDisplayedMnemonic('O');
		lab.setToolTipText("Number of hours forward (+) or back (-) from current timestep (0)");
		main.add(lab, constraints(0, 1, GridBagConstraints.NONE));
		_lagFld = new RmaJDecimalField();
		lab.setLabelFor(_lagFld);
		_lagFld.setToolTipText("Number of hours forward (+) or back (-) from current timestep (0)");
		main.add(_lagFld, constraints(1, 1, GridBagConstraints.HORIZONTAL));

		lab = new JLabel("Period (hours):");
		lab.setDisplayedMnemonic('P');
		lab.setToolTipText("Number of hours back from the Offset");
		main.add(lab, constraints(0, 2, GridBagConstraints.NONE));
		_periodFld = new RmaJDecimalField();
		// The period cannot be negative, while the offset may be either sign.
		_periodFld.setMinValue(0.0);
		_periodFld.setToolTipText("Number of hours back from the Offset");
		lab.setLabelFor(_periodFld);
		main.add(_periodFld, constraints(1, 2, GridBagConstraints.HORIZONTAL));

		// The listener is attached only after both fields exist, since a selection change enables
		// or disables them.
		_functionCombo.addItemListener(new InflowTimeSeriesOptionsItemListener(this));

		_okCancelPanel = new ButtonCmdPanel(ButtonCmdPanel.OK_BUTTON | ButtonCmdPanel.CANCEL_BUTTON);
		_okCancelPanel.addCmdPanelListener(new InflowTimeSeriesOptionsButtonListener(this));

		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(main, BorderLayout.CENTER);
		getContentPane().add(_okCancelPanel, BorderLayout.SOUTH);
		pack();
		setLocationRelativeTo(getParent());
		// Sets the starting field states. Row 0 of the table disables both fields, so with the
		// first entry selected neither field can be edited.
		functionComboSelected();
	}

	private static GridBagConstraints constraints(int x, int y, int fill)
	{
		GridBagConstraints c = new GridBagConstraints();
		c.gridx = x;
		c.gridy = y;
		// Only the field column (x 1) widens with the dialog; the labels keep their width.
		c.weightx = x == 1 ? 1.0 : 0.0;
		c.anchor = GridBagConstraints.NORTHWEST;
		c.fill = fill;
		c.insets = RmaInsets.insets(5, 5, 0, 5);
		return c;
	}

	/**
	 * Shows the rule's inflow function, offset and period; an unset offset or period
	 * (NEGATIVE_INFINITY) leaves its field empty.
	 */
	public void fillForm(InducedSurchargeOpRule rule)
	{
		_rule = rule;
		// The rule must not be null here.
		IndependentVariable variable = _rule.getIndependentVariable();
		if (variable == null)
		{
			// With no variable the fields keep their current contents, although _rule has already
			// been replaced.
			return;
		}
		_functionCombo.setSelectedItem(variable.getTimeSeriesFunction());
		if (variable.getTimeSeriesLag() != Double.NEGATIVE_INFINITY)
		{
			_lagFld.setValue(variable.getTimeSeriesLag());
		}
		if (variable.getTimeSeriesPeriod() != Double.NEGATIVE_INFINITY)
		{
			_periodFld.setValue(variable.getTimeSeriesPeriod());
		}
		// Runs again because the selection may have changed above.
		functionComboSelected();
	}

	/**
	 * Writes the function, offset and period to the rule's independent variable. Nothing is saved
	 * while an enabled field is empty; the user is told which.
	 */
	void save()
	{
		// Validation comes first, so an incomplete form shows a message and writes nothing.
		if (_rule == null || !validateForm())
		{
			return;
		}
		IndependentVariable variable = _rule.getIndependentVariable();
		if (variable == null)
		{
			return;
		}
		// Stores the combo index, not its text. Both field values are passed even when the chosen
		// function disables a field.
		variable.setTimeSeriesOptions(_functionCombo.getSelectedIndex(), _lagFld.getValue(), _periodFld.getValue());
		// Sets the changed variable back on the rule.
		_rule.setIndependentVariable(variable);
	}

	/**
	 * Enables the offset and period fields that the chosen function uses.
	 */
	void functionComboSelected()
	{
		int index = _functionCombo.getSelectedIndex();
		// No selection (-1), or an index beyond the table, disables both fields.
		if (index < 0 || index >= INFLOW_ENABLED_STATES.length)
		{
			_lagFld.setEnabled(false);
			_periodFld.setEnabled(false);
			return;
		}
		// For example, index 2 enables the offset only, and index 3 enables both.
		_lagFld.setEnabled(INFLOW_ENABLED_STATES[index][0]);
		_periodFld.setEnabled(INFLOW_ENABLED_STATES[index][1]);
	}

	private boolean validateForm()
	{
		String msg = null;
		// Only enabled fields are checked, and only for emptiness. The offset is reported before
		// the period, one message at a time.
		if (_lagFld.isEnabled() && _lagFld.getText().length() == 0)
		{
			msg = "Please enter an Offset amount";
		}
		else if (_periodFld.isEnabled() && _periodFld.getText().length() == 0)
		{
			msg = "Please enter a Period amount";
		}
		if (msg != null)
		{
			JOptionPane.showMessageDialog(this, msg, "Incomplete Form", JOptionPane.INFORMATION_MESSAGE);
		}
		return msg == null;
	}
}
