/*
 * Edits an elevation rate-of-change limit rule held by an OpRuleRef in a Swing form. setRuleRef
 * first saves any pending edits to the outgoing rule, then calls fillPanel to copy the new rule's
 * name, description, type, mode, maximum rate and period into the widgets. Switching between the
 * Instantaneous and Period Average radio buttons reshapes the rate row and marks the panel
 * modified. savePanel, or deselectPanel when edits are pending, writes the widgets back to the
 * rule. Leaving the name field renames both the rule and its tree node through the parent
 * JOperationsPanel.
 */
package hec.rss.client;

import hec.data.ParamDouble;
import hec.rss.model.OpRuleRef;
import hec.rss.model.RateChangeElevLimitOpRule;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import rma.swing.DefaultJPanel;
import rma.swing.RmaGridBagConstraints;
import rma.swing.RmaJComboBox;
import rma.swing.RmaJDecimalField;
import rma.swing.RmaJDialog;
import rma.swing.RmaJLabel;
import rma.swing.RmaJRadioButton;
import rma.swing.RmaJTextField;
import rma.util.RMAIO;

public class JRateChangeElevLimitRulePanel extends DefaultJPanel 
	implements ItemListener, FocusListener
	{
	
	/**
	 * Rule being edited. It stays null until setRuleRef receives a non-null reference, and
	 * fillPanel does nothing while it is null.
	 */
	OpRuleRef _currentRuleRef = null;
	/**
	 * Set by setParent, which casts the argument to JOperationsPanel; focusLost relies on that
	 * type to report renames to the tree.
	 */
	DefaultJPanel _parent = null;
	Insets INSETS5505 = new Insets(5,5,0,5);
	Insets INSETS5500 = new Insets(5,5,0,0);
	Insets INSETS5550 = new Insets(5,5,5,0);
	Insets INSETS0500 = new Insets(0,5,0,0);
	Insets INSETS5555 = new Insets(5,5,5,5);
	/**
	 * Name last pushed to the rule and tree node. It is passed to treeDataChanged as the old name
	 * so the parent can find the node before renaming it; fillPanel, savePanel and focusLost each
	 * refresh it.
	 */
	String _oldRuleName = "";	
	
	RmaJTextField jRuleTxt = new RmaJTextField();
	RmaJTextField jRuleDescTxt = new RmaJTextField();

	JLabel jRuleLabel = new JLabel("Elevation Rate of Change Limit:");
	JLabel jDescriptionLabel = new JLabel("Description:");
	JPanel jNameDescPanel = new JPanel();

	JLabel jTypeLbl = new JLabel("Type:");
	RmaJComboBox jTypeCombo = new RmaJComboBox();
	RmaJRadioButton jRadioInstantaneous = new RmaJRadioButton("Instantaneous");
	RmaJRadioButton jRadioPeriodAverage = new RmaJRadioButton("Period Average");
	JPanel jChangePanel = new JPanel();
	RmaJLabel jRateChangeLbl = new RmaJLabel("Max Rate of Change (%S/hr):");
	RmaJDecimalField jRateChangeTxt = new RmaJDecimalField();
	RmaJLabel jPeriodChangeLbl = new RmaJLabel("over");	
	RmaJLabel jPeriodChangeLbl2 = new RmaJLabel("hours");	
	RmaJDecimalField jPeriodChangeTxt = new RmaJDecimalField();
	
	public JRateChangeElevLimitRulePanel()
		{
		super();
		setLayout(new GridBagLayout());
		
		jNameDescPanel.setLayout(new GridBagLayout());
		jNameDescPanel.add(jRuleLabel, new RmaGridBagConstraints(0,0,2,1, 0,0, GridBagConstraints.NORTHWEST,   GridBagConstraints.NONE,       INSETS5500,    0,   0));
		jNameDescPanel.add(jDescriptionLabel, new RmaGridBagConstraints(0,1,1,1, 0,1, GridBagConstraints.NORTHWEST,       GridBagConstraints.NONE,       INSETS5500,    0,   0));
		jNameDescPanel.add(jRuleTxt, new RmaGridBagConstraints(2,0,1,1, 1,0, GridBagConstraints.NORTHWEST,       GridBagConstraints.HORIZONTAL, INSETS5500,    0,   0));
		jNameDescPanel.add(new JLabel(), new RmaGridBagConstraints(4,0,1,1, 1,0, GridBagConstraints.NORTHWEST,       GridBagConstraints.HORIZONTAL, INSETS5505,    0,   0));
		jNameDescPanel.add(jRuleDescTxt, new RmaGridBagConstraints(1,1,4,1, 1,1, GridBagConstraints.NORTHWEST,       GridBagConstraints.HORIZONTAL, INSETS5555,    0,   0));

		jNameDescPanel.add(jTypeLbl, new RmaGridBagConstraints(0,2,1,1, 0,0, GridBagConstraints.NORTHWEST,       GridBagConstraints.NONE,       INSETS5500,    0,   0));
		jTypeCombo.addItem("Increasing");
		jTypeCombo.addItem("Decreasing");
		jNameDescPanel.add(jTypeCombo, new RmaGridBagConstraints(1,2,1,1, 0,0, GridBagConstraints.NORTHWEST,       GridBagConstraints.NONE,       new Insets(5,5,0,0),    0,   0));
		
		add(jNameDescPanel, new RmaGridBagConstraints(0, 0, 3, 2, 1, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
		
		JPanel rbPanel = new JPanel();
		rbPanel.setLayout(new GridBagLayout());
		add(rbPanel, new RmaGridBagConstraints(0, 3, 2, 1, 1, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
		rbPanel.add(jRadioInstantaneous, new GridBagConstraints(0,0,1,1, 1,0, GridBagConstraints.NORTHWEST,       GridBagConstraints.NONE,       new Insets(10,5,0,5),    0,   0));
		rbPanel.add(jRadioPeriodAverage, new GridBagConstraints(0,1,1,1, 1,0, GridBagConstraints.NORTHWEST,       GridBagConstraints.NONE,       new Insets(0,5,10,5),    0,   0));
		
		jChangePanel.setLayout(new GridBagLayout());
		add(jChangePanel, new RmaGridBagConstraints(0, 4, 3, 1, 1, 1, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));

		jChangePanel.add(jRateChangeLbl, new RmaGridBagConstraints(0,0,1,1, 0,0, GridBagConstraints.NORTHWEST,       GridBagConstraints.NONE,       INSETS0500,    0,   0));
		jChangePanel.add(jRateChangeTxt, new RmaGridBagConstraints(1,0,1,1, 0,0, GridBagConstraints.NORTHWEST,       GridBagConstraints.NONE,       INSETS0500,    40,   0));
		jChangePanel.add(jPeriodChangeLbl, new RmaGridBagConstraints(2,0,1,1, 0,0, GridBagConstraints.NORTHWEST,       GridBagConstraints.NONE,       INSETS0500,    0,   0));
		jChangePanel.add(jPeriodChangeTxt, new RmaGridBagConstraints(3,0,1,1, 0,0, GridBagConstraints.NORTHWEST,       GridBagConstraints.NONE,       INSETS0500,    40,   0));
		jChangePanel.add(jPeriodChangeLbl2, new RmaGridBagConstraints(4,0,1,1, 1,0, GridBagConstraints.NORTHWEST,       GridBagConstraints.NONE,       INSETS0500,    0,   0));
		
		jRateChangeLbl.setLabelFor(jRateChangeTxt);
		
		// The group makes the two modes mutually exclusive. Instantaneous is selected before any
		// item listener is attached, so no event fires here and no layout method, which needs an
		// enclosing dialog, runs during construction; the period row stays visible until a layout
		// is applied.
		ButtonGroup bgroup = new ButtonGroup();
		bgroup.add(jRadioInstantaneous);
		bgroup.add(jRadioPeriodAverage);
		jRadioInstantaneous.setSelected(true);
		
		jTypeCombo.addItemListener(this);
		jRadioInstantaneous.addItemListener(this);
		jRadioPeriodAverage.addItemListener(this);
		jRuleTxt.addFocusListener(this);
		}
	
	/**
	 * Listeners are detached around the programmatic selections, so loading a rule neither marks
	 * the panel modified nor triggers the listener-driven layout.
	 */
	public void fillPanel()
		{
		if(_currentRuleRef == null)
			return;

		clearPanel();

		RateChangeElevLimitOpRule rule = (RateChangeElevLimitOpRule)_currentRuleRef.getRule();
		rule.getController().getName();

		_oldRuleName = rule.getName();
		jRuleTxt.setText(rule.getName());
		jRuleDescTxt.setText(rule.getDescription());
		
		jTypeCombo.removeItemListener(this);
		jRadioInstantaneous.removeItemListener(this);
		jRadioPeriodAverage.removeItemListener(this);
		
		// type 1 is increasing, anything else decreasing
		if(rule.getType() == 1)
			jTypeCombo.setSelectedItem("Increasing");
		else
			jTypeCombo.setSelectedItem("Decreasing");
		
		if(rule.isInstantaneous())
			jRadioInstantaneous.setSelected(true);
		else
			jRadioPeriodAverage.setSelected(true);
		
		
		ParamDouble pDouble = new ParamDouble();
		rule.getMaxRateOfChange(pDouble);
		jRateChangeTxt.setValue(pDouble);
		// The period time is loaded for every rule, so the period field never keeps the value
		// of a previously loaded rule.
		jPeriodChangeTxt.setValue(rule.getPeriodAverageTime());
		// Applied directly because the listeners are still detached; this needs the panel to be
		// inside its RmaJDialog by now.
		if(rule.isInstantaneous())
			{
			updateInstantaneousLayout();
			}
		else
			{
			updatePeriodAverageLayout();
			}
		
		jRadioInstantaneous.addItemListener(this);
		jRadioPeriodAverage.addItemListener(this);
		jTypeCombo.addItemListener(this);
		}



	/**
	 * Only SELECTED events act. Switching radio buttons also fires a DESELECTED event for the
	 * other button, and that event is ignored, so the layout is updated once per switch. A
	 * selection in the combo or in either radio button marks the panel modified.
	 */
	@Override
	public void itemStateChanged(ItemEvent e)
		{
		if(e.getStateChange() != ItemEvent.SELECTED)
			return;
		
		Object source = e.getSource();
		
		if(source == jTypeCombo)
			{
			setModified(true);			
			}

		if(source == jRadioInstantaneous)
			{
			updateInstantaneousLayout();
			}
		else if(source == jRadioPeriodAverage)
			{
			updatePeriodAverageLayout();
			}
		
		setModified(true);
		}

	/**
	 * Hides the period field and blanks the trailing label instead of hiding it, then asks the
	 * enclosing dialog to lay out this panel again. The window cast means this may only run once
	 * the panel sits inside an RmaJDialog.
	 */
	private void updateInstantaneousLayout()
		{
		jRateChangeLbl.setText("Max Rate of Change (%S/hr)");
		jPeriodChangeLbl.setVisible(false);
		jPeriodChangeTxt.setVisible(false);
		jPeriodChangeLbl2.setText(" ");
		//repack/relayout units panel
		RmaJDialog prefDlg = (RmaJDialog)SwingUtilities.windowForComponent(this);
		prefDlg.updateUnitSystem(this);
		}

	/**
	 * Reverse of the instantaneous layout: relabels the rate as a total change, shows the period
	 * field, restores the hours label and has the enclosing RmaJDialog lay the panel out again.
	 */
	private void updatePeriodAverageLayout()
		{
			jRateChangeLbl.setText("Max Change of (%S)");
			jPeriodChangeLbl.setVisible(true);
			jPeriodChangeTxt.setVisible(true);
			jPeriodChangeLbl2.setText("hours");
			//repack/relayout units panel
			RmaJDialog prefDlg = (RmaJDialog)SwingUtilities.windowForComponent(this);
			prefDlg.updateUnitSystem(this);
		}


	public void refresh()
		{
		}

	/**
	 * Returns false when the reference holds no rule; otherwise it writes the widgets back and
	 * returns true. The name goes to both the rule and its reference, but unlike focusLost, the
	 * tree is not notified. The period is written only in period-average mode, so a rule with a
	 * 6-hour period that is saved as Instantaneous still holds 6 hours.
	 */
	@Override
	public boolean savePanel()
		{
		// Get the currently selected reference from the tree
		RateChangeElevLimitOpRule rule = (RateChangeElevLimitOpRule)_currentRuleRef.getRule();
		
		if(rule == null)
			return false;

		_currentRuleRef.getRule().setName(jRuleTxt.getText());
		_currentRuleRef.setName(jRuleTxt.getText());
		_oldRuleName = jRuleTxt.getText();
		rule.setDescription(jRuleDescTxt.getText());
		if(((String)jTypeCombo.getSelectedItem()).equals("Increasing"))
			rule.setType(1);
		else
			rule.setType(0);
		rule.setInstantaneous(jRadioInstantaneous.isSelected());
		
		rule.setMaxRateOfChange(jRateChangeTxt.getParamValue());
		if(jRadioPeriodAverage.isSelected())
			rule.setPeriodAverageTime(jPeriodChangeTxt.getValueUndefined());
		return true;
		}

	/**
	 * Clears only the rate field.
	 */
	public void clearPanel()
		{
		jRateChangeTxt.setText("");
		}

	/**
	 * A null reference is ignored and the current rule stays loaded. Pending edits are saved into
	 * the outgoing rule first, since fillPanel would otherwise overwrite them.
	 */
	public void setRuleRef(OpRuleRef ruleRef)
		{
		if(ruleRef == null)
			return;
		
		if(isModified())
			savePanel();
	
		_currentRuleRef = ruleRef;

		fillPanel();
		}

	public void setParent(JPanel parent)
		{
		_parent = (JOperationsPanel)parent;
		}
		
	@Override
	public void focusGained(FocusEvent e)
		{
		return;
		}
	
	/**
	 * A blank name is rejected: the rule's stored name is put back and an error is posted, with no
	 * rename. Otherwise, old "Rule A" typed as "Rule B" sets both names, calls treeDataChanged(0,
	 * "Rule A", "Rule B") and records "Rule B" as the old name.
	 */
	@Override
	public void focusLost(FocusEvent e)
	{
	
		if(e.getSource() == jRuleTxt)
			{
			if(jRuleTxt.getText().equals(""))
				{
				jRuleTxt.setText(_currentRuleRef.getRule().getName());					
				RMAIO.postError(this, "Cannot have a blank Rule Name!");
				return;
				}	
			//update the tree node name
			_currentRuleRef.getRule().setName(jRuleTxt.getText());
			_currentRuleRef.setName(jRuleTxt.getText());
			((JOperationsPanel)_parent).treeDataChanged(0, _oldRuleName, jRuleTxt.getText());
			_oldRuleName = jRuleTxt.getText();
			}
		}
		
	
	/**
	 * Runs when the panel loses selection and saves only if there are unsaved edits.
	 */
	@Override
	public void deselectPanel()
		{
		if(isModified())
			savePanel();
		}

	}
