/*
 * Collects the name, type and target of a new rule in a dialog, either for an operating rule of a
 * reservoir or, after setDiversionRules, for a diversion rule. The constructor builds the form,
 * lists the release locations and packs the dialog. setVisible(true) clears the name and marks the
 * dialog canceled, so once it closes the caller reads isCanceled, getName, getRuleType,
 * getSelectedController and getDnstrmNodeIndex. Only enterPressed clears the canceled flag, and
 * only after it checks the name and, for a downstream control rule, the downstream location;
 * Cancel, Escape and closing the window all leave the flag set.
 */
package hec.rss.client;

import hec.rss.model.DiversionConstants;
import hec.rss.model.OpController;
import hec.rss.model.ReservoirOp;
import hec.rss.model.RssNode;
import hec.rss.model.RuleTypes;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.KeyStroke;

import rma.swing.RmaJComboBox;
import rma.swing.RmaJDialog;
import rma.swing.RmaJTextField;

/**
 * Dialog for a new operating rule: its name, its type and the release location (controller) it
 * acts on; a downstream control rule also needs the downstream location it controls. It also
 * names a new diversion rule and its type.
 */
public class RuleDlg extends RmaJDialog
{
	/**
	 * The types of a diversion rule, as named by the rule factory.
	 */
	private static final String[] DIVERSION_RULE_TYPES = {DiversionConstants.CONSTANT,
		DiversionConstants.MONTHLY, DiversionConstants.SEASONAL, DiversionConstants.FLOW,
		DiversionConstants.POOL, DiversionConstants.TIMESERIES};

	/**
	 * The minimum and maximum diversion rule type of the "RssLp" model.
	 */
	private static final String MIN_MAX_RULE_TYPE = "Min Max";

	/**
	 * The reservoir whose controllers fill the release location combo; each setResOpSetRules call
	 * replaces it.
	 */
	private ReservoirOp _resOp;
	/**
	 * Starts true and is set to true again on every show, so only a successful OK reports the rule
	 * as entered.
	 */
	private boolean _canceled = true;

	private RmaJTextField _nameTxt;
	private RmaJComboBox _typeCombo;
	private JLabel _controllerLabel;
	private RmaJComboBox _controllerCombo;
	private JLabel _dnstrmLabel;
	private RmaJComboBox _dnstrmCombo;
	private JButton _okButton;
	private JButton _cancelButton;

	/**
	 * setResOpSetRules runs after buildControls, which creates the combo it fills, and before
	 * pack, so the dialog is sized with the locations in place.
	 */
	public RuleDlg(JDialog parent, boolean modal, ReservoirOp resOp)
	{
		super(parent, "New Rule", modal);
		buildControls();
		setResOpSetRules(resOp);
		addWindowListener(new RuleDlgWindowListener(this));
		pack();
		setLocationRelativeTo(parent);
	}

	/**
	 * A dialog for a new diversion rule; setDiversionRules lists the diversion rule types.
	 */
	public RuleDlg(Frame parent, boolean modal)
	{
		super(parent, "New Rule", modal);
		buildControls();
		// No release locations are listed here; the controller combo stays empty until
		// setResOpSetRules is called.
		addWindowListener(new RuleDlgWindowListener(this));
		pack();
		setLocationRelativeTo(parent);
	}

	/**
	 * Lays out one label and field row per input in a two-column grid, with OK and Cancel below,
	 * then wires the listeners. On screen the rows run Name, Operates Release From, Rule Type,
	 * Downstream Location, although the type combo is filled first.
	 */
	private void buildControls()
	{
		JPanel panel = new JPanel(new GridBagLayout());
		int row = 0;

		_nameTxt = new RmaJTextField();
		_nameTxt.setColumns(25);
		addRow(panel, row++, "Name:", 'N', _nameTxt);

		_typeCombo = new RmaJComboBox();
		// Lists every operating rule type; setDiversionRules later replaces these items.
		for (int i = 0; i < RuleTypes.RULESTRARRAY.length; i++)
		{
			_typeCombo.addItem(RuleTypes.RULESTRARRAY[i]);
		}
		_controllerCombo = new RmaJComboBox();
		_controllerLabel = addRow(panel, row++, "Operates Release From:", 'O', _controllerCombo);
		addRow(panel, row++, "Rule Type:", 'T', _typeCombo);
		_dnstrmCombo = new RmaJComboBox();
		_dnstrmLabel = addRow(panel, row++, "Downstream Location:", 'D', _dnstrmCombo);

		JPanel buttonPanel = new JPanel();
		_okButton = new JButton("OK");
		_cancelButton = new JButton("Cancel");
		buttonPanel.add(_okButton);
		buttonPanel.add(_cancelButton);

		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(panel, BorderLayout.CENTER);
		getContentPane().add(buttonPanel, BorderLayout.SOUTH);

		// OK and Enter in the name field go through listeners that hold this dialog. Cancel, and
		// Escape bound for the whole focused window, go through the cancel listeners.
		_okButton.addActionListener(new RuleDlgEnterActionListener(this));
		_nameTxt.addActionListener(new RuleDlgEnterKeyListener(this));
		_cancelButton.addActionListener(new RuleDlgCancelListener(this));
		getRootPane().registerKeyboardAction(new RuleDlgCancelListener2(this),
			KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);
		_typeCombo.addItemListener(new ItemListener()
		{
			@Override
			public void itemStateChanged(ItemEvent e)
			{
				if (e.getStateChange() == ItemEvent.SELECTED)
				{
					updateDownstreamLocation();
				}
			}
		});
		// Called once here so the downstream row starts enabled or disabled to match the first
		// listed type, because no selection event fires for that first item.
		updateDownstreamLocation();
	}

	/**
	 * Puts the label in column 0 and the field in column 1 of the given grid row. Only the field
	 * column takes extra width (weightx 1.0) and stretches horizontally. The label is returned so
	 * the caller can enable or hide it together with its field.
	 */
	private JLabel addRow(JPanel panel, int row, String text, char mnemonic, JComponent comp)
	{
		JLabel label = new JLabel(text);
		label.setDisplayedMnemonic(mnemonic);
		label.setLabelFor(comp);
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = row;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.insets = new Insets(5, 5, 0, 5);
		panel.add(label, gbc);
		gbc.gridx = 1;
		gbc.weightx = 1.0;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		panel.add(comp, gbc);
		return label;
	}

	/**
	 * The downstream location is asked for downstream control rules only.
	 */
	void updateDownstreamLocation()
	{
		// equals is called on the constant, so a null selection (an empty combo) gives false and
		// disables the row.
		boolean downstream = RuleTypes.RULESTR_DOWNSTREAMCNTRL.equals(_typeCombo.getSelectedItem());
		_dnstrmLabel.setEnabled(downstream);
		_dnstrmCombo.setEnabled(downstream);
	}

	/**
	 * Lists the release locations (controllers) of the reservoir's operations.
	 */
	public void setResOpSetRules(ReservoirOp resOp)
	{
		_resOp = resOp;
		// The items are removed before the null check, so passing null leaves the combo empty and
		// getSelectedController returns null.
		_controllerCombo.removeAllItems();
		if (resOp == null)
		{
			return;
		}
		Vector controllers = resOp.getControllers();
		for (int i = 0; i < controllers.size(); i++)
		{
			_controllerCombo.addItem(controllers.get(i));
		}
	}

	/**
	 * Lists the downstream locations a downstream control rule may control; a leading
	 * "Release" entry (the reservoir's own release) is left out.
	 */
	public void setDownstreamLocationVec(Vector locations)
	{
		_dnstrmCombo.removeAllItems();
		if (locations == null)
		{
			return;
		}
		// Only RssNode entries are added and anything else in the vector is skipped; a null vector
		// leaves the combo empty.
		for (int i = 0; i < locations.size(); i++)
		{
			Object loc = locations.get(i);
			if (loc instanceof RssNode)
			{
				_dnstrmCombo.addItem(loc);
			}
		}
	}

	/**
	 * Lists the types of a diversion rule instead of an operating rule; a diversion rule has no
	 * release location or downstream location to choose.
	 */
	public void setDiversionRules()
	{
		setDiversionRules(null);
	}

	/**
	 * Lists the types of a diversion rule of the model; the "RssLp" model also has minimum and
	 * maximum rules.
	 */
	public void setDiversionRules(String modelName)
	{
		// Replaces the operating rule types, so getRuleType then returns a diversion type and the
		// downstream check in enterPressed never applies.
		_typeCombo.removeAllItems();
		for (int i = 0; i < DIVERSION_RULE_TYPES.length; i++)
		{
			_typeCombo.addItem(DIVERSION_RULE_TYPES[i]);
		}
		// equalsIgnoreCase is called on the literal, so a null model name does not match and
		// setDiversionRules() lists only the six base types.
		if ("RssLp".equalsIgnoreCase(modelName))
		{
			_typeCombo.addItem(MIN_MAX_RULE_TYPE);
		}
		// The rows are hidden and the dialog is packed again, so it shrinks to the name and type
		// rows.
		_controllerLabel.setVisible(false);
		_controllerCombo.setVisible(false);
		_dnstrmLabel.setVisible(false);
		_dnstrmCombo.setVisible(false);
		pack();
	}

	@Override
	public void setVisible(boolean visible)
	{
		if (visible)
		{
			// Every show starts as canceled with an empty name, so a dialog shown again does not
			// report the previous entry.
			_canceled = true;
			_nameTxt.setText("");
			_nameTxt.requestFocusInWindow();
		}
		super.setVisible(visible);
	}

	/**
	 * @return the name given to the rule
	 */
	@Override
	public String getName()
	{
		// Overrides Component.getName to return the typed rule name, and returns an empty string
		// while the field has not been created.
		return _nameTxt == null ? "" : _nameTxt.getText();
	}

	public boolean isCanceled()
	{
		return _canceled;
	}

	/**
	 * @return the release location the rule acts on, null when none is chosen
	 */
	public OpController getSelectedController()
	{
		Object item = _controllerCombo.getSelectedItem();
		// A null selection, or an item that is not an OpController, gives null.
		return item instanceof OpController ? (OpController) item : null;
	}

	/**
	 * @return the rule type, one of RuleTypes.RULESTRARRAY
	 */
	public String getRuleType()
	{
		return (String) _typeCombo.getSelectedItem();
	}

	/**
	 * @return the index of the downstream location of a downstream control rule, -1 for other
	 * rules
	 */
	public int getDnstrmNodeIndex()
	{
		// Example: with any type other than downstream control selected, this returns -1 even when
		// the disabled combo still has a location selected.
		if (!RuleTypes.RULESTR_DOWNSTREAMCNTRL.equals(getRuleType()))
		{
			return -1;
		}
		Object item = _dnstrmCombo.getSelectedItem();
		return item instanceof RssNode ? ((RssNode) item).getIndex() : -1;
	}

	/**
	 * OK: the rule needs a name, and a downstream control rule a downstream location.
	 */
	void enterPressed()
	{
		// The name is trimmed only for this check; getName still returns the untrimmed text.
		if (getName().trim().length() == 0)
		{
			JOptionPane.showMessageDialog(this, "Please enter a name for the rule.", "New Rule",
				JOptionPane.ERROR_MESSAGE);
			return;
		}
		if (RuleTypes.RULESTR_DOWNSTREAMCNTRL.equals(getRuleType()) && getDnstrmNodeIndex() < 0)
		{
			JOptionPane.showMessageDialog(this, "Please select a downstream location for the rule.",
				"New Rule", JOptionPane.ERROR_MESSAGE);
			return;
		}
		_canceled = false;
		// Hiding the dialog returns control to the caller of a modal setVisible(true), which then
		// reads isCanceled as false.
		super.setVisible(false);
	}

	void cancelRule()
	{
		_canceled = true;
		super.setVisible(false);
	}

	/**
	 * The window event is not used; closing the window is handled the same way as Cancel.
	 */
	void cancelAndClose(WindowEvent event)
	{
		cancelRule();
	}
}
