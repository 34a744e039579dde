/*
 * Edits a flow rate-of-change limit rule held by an OpRuleRef. setRuleRef saves pending edits to
 * the outgoing rule and calls fillPanel, which clears the form and copies in the rule's name,
 * description, type and maximum rate. Changing the type marks the panel modified, and savePanel or
 * deselectPanel writes the widgets back. Leaving the name field renames the rule and its tree node
 * through the parent JOperationsPanel.
 */
package hec.rss.client;

import hec.data.ParamDouble;
import hec.rss.model.OpRuleRef;
import hec.rss.model.RateChangeLimitOpRule;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JLabel;
import javax.swing.JPanel;

import rma.swing.DefaultJPanel;
import rma.swing.RmaGridBagConstraints;
import rma.swing.RmaJComboBox;
import rma.swing.RmaJDecimalField;
import rma.swing.RmaJLabel;
import rma.swing.RmaJTextField;
import rma.util.RMAIO;

public class JRateChangeLimitRulePanel extends DefaultJPanel 
	implements ItemListener, FocusListener
	{
	
	OpRuleRef _currentRuleRef = null;
	DefaultJPanel _parent = null;
	Insets INSETS5505 = new Insets(5,5,0,5);
	Insets INSETS5500 = new Insets(5,5,0,0);
	Insets INSETS5550 = new Insets(5,5,5,0);
	Insets INSETS5555 = new Insets(5,5,5,5);
	/**
	 * Last name sent to the tree; focusLost passes it as the old node name before replacing it.
	 */
	String _oldRuleName = "";	
	
	RmaJTextField jRuleTxt = new RmaJTextField();
	RmaJTextField jRuleDescTxt = new RmaJTextField();

	JLabel jRuleLabel = new JLabel("Flow Rate of Change Limit");
	JLabel jDescriptionLabel = new JLabel("Description");
	JPanel jNameDescPanel = new JPanel();

	JLabel jParameterLbl = new JLabel("Parameter");
	JLabel jTypeLbl = new JLabel("Type");
	RmaJLabel jMaxRateChangeLbl = new RmaJLabel("Max Rate of Change (%S/hr)");
	RmaJDecimalField jMaxChangeTxt = new RmaJDecimalField();
	RmaJComboBox jTypeCombo = new RmaJComboBox();
	
	public JRateChangeLimitRulePanel()
		{
		super();
		setLayout(new GridBagLayout());
		
		jNameDescPanel.setLayout(new GridBagLayout());
		jNameDescPanel.add(jRuleLabel, new RmaGridBagConstraints(0,0,2,1, 0,0, GridBagConstraints.NORTHWEST,   GridBagConstraints.NONE,       INSETS5500,    0,   0));
		jNameDescPanel.add(jDescriptionLabel, new RmaGridBagConstraints(0,1,1,1, 0,1, GridBagConstraints.NORTHWEST,       GridBagConstraints.NONE,       INSETS5500,    0,   0));
		jNameDescPanel.add(jRuleTxt, new RmaGridBagConstraints(2,0,1,1, 1,0, GridBagConstraints.NORTHWEST,       GridBagConstraints.HORIZONTAL, INSETS5500,    0,   0));
		jNameDescPanel.add(new JLabel(), new RmaGridBagConstraints(4,0,1,1, 1,0, GridBagConstraints.NORTHWEST,       GridBagConstraints.HORIZONTAL, INSETS5505,    0,   0));
		jNameDescPanel.add(jRuleDescTxt, new RmaGridBagConstraints(1,1,4,1, 1,1, GridBagConstraints.NORTHWEST,       GridBagConstraints.HORIZONTAL, INSETS5555,    0,   0));

		add(jNameDescPanel, new RmaGridBagConstraints(0, 0, 3, 1, 1, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
		
		add(jTypeLbl, new RmaGridBagConstraints(0,2,1,1, 0,0, GridBagConstraints.NORTHWEST,       GridBagConstraints.NONE,       INSETS5500,    0,   0));
		jTypeCombo.addItem("Increasing");
		jTypeCombo.addItem("Decreasing");
		// The right inset of 200 keeps the stretched combo, and the rate field below it, from
		// running to the panel's right edge.
		add(jTypeCombo, new RmaGridBagConstraints(1,2,1,1, 1,0, GridBagConstraints.NORTHWEST,       GridBagConstraints.HORIZONTAL,       new Insets(5,5,0,200),    0,   0));

		add(jMaxRateChangeLbl, new RmaGridBagConstraints(0,3,1,1, 0,1, GridBagConstraints.NORTHWEST,       GridBagConstraints.NONE,       INSETS5550,    0,   0));
		add(jMaxChangeTxt, new RmaGridBagConstraints(1,3,1,1, 1,1, GridBagConstraints.NORTHWEST,       GridBagConstraints.HORIZONTAL,       new Insets(5,5,5,200),    0,   0));
		
		jMaxRateChangeLbl.setLabelFor(jMaxChangeTxt);
		jTypeCombo.addItemListener(this);
		jRuleTxt.addFocusListener(this);
		}
	
	public void fillPanel()
		{
		if(_currentRuleRef == null)
			return;
			
        clearPanel();
        
		RateChangeLimitOpRule rule = (RateChangeLimitOpRule)_currentRuleRef.getRule();

		_oldRuleName = rule.getName();
		jRuleTxt.setText(rule.getName());
		jRuleDescTxt.setText(rule.getDescription());
		
		// The listener is detached while the type is set, so loading a rule does not mark the
		// panel modified.
		jTypeCombo.removeItemListener(this);
		// type 1 is increasing, anything else decreasing
		if(rule.getType() == 1)
			jTypeCombo.setSelectedItem("Increasing");
		else
			jTypeCombo.setSelectedItem("Decreasing");
		ParamDouble pDouble = new ParamDouble();
		rule.getMaxRateOfChange(pDouble);
		jMaxChangeTxt.setValue(pDouble);
		jTypeCombo.addItemListener(this);
		}

	/**
	 * Acts on any event that is not DESELECTED, and only a type change marks the panel modified.
	 */
	@Override
	public void itemStateChanged(ItemEvent e)
		{
		if(e.getStateChange() == ItemEvent.DESELECTED)
			return;
		
		Object source = e.getSource();
		
		if(source == jTypeCombo)
			{
			setModified(true);
			}
		}

	public void refresh()
		{
		}

	/**
	 * Returns false when the reference holds no rule. Otherwise it writes the name to both the
	 * rule and the reference, then the description, the type (Increasing as 1, anything else 0)
	 * and the maximum rate, and returns true. The tree is not notified here.
	 */
	@Override
	public boolean savePanel()
		{
		// Get the currently selected reference from the tree
		RateChangeLimitOpRule rule = (RateChangeLimitOpRule)_currentRuleRef.getRule();
		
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
		rule.setMaxRateOfChange(jMaxChangeTxt.getParamValue());
		return true;
		}

	/**
	 * Resets the type to index 0, Increasing, and empties the rate field. The listener is detached
	 * so the reset is not recorded as a user edit.
	 */
	public void clearPanel()
		{
		jTypeCombo.removeItemListener(this);
		jTypeCombo.setSelectedIndex(0);
		jMaxChangeTxt.setText("");
		jTypeCombo.addItemListener(this);
		}

	/**
	 * Null is ignored. Pending edits go to the outgoing rule before fillPanel loads the new one.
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
	 * A blank name is restored from the rule and reported as an error. Any other name is set on
	 * the rule and the reference, the parent tree renames the node from _oldRuleName, and the new
	 * name becomes the old one.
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
	
	@Override
	public void deselectPanel()
		{
		if(isModified())
			savePanel();
		}

	}
