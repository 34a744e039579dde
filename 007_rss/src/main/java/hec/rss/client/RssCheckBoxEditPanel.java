/*
 * Shows a check box and an "Edit..." button side by side in one row. Action listeners attach to
 * the button and item listeners to the check box. setSelected changes the box silently, while
 * doClick goes through the normal click path. A separate flag records whether defaults are in use,
 * but the panel itself never reads it.
 */
package hec.rss.client;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionListener;
import java.awt.event.ItemListener;

import javax.swing.JButton;

import rma.swing.EnabledJPanel;
import rma.swing.RmaInsets;
import rma.swing.RmaJCheckBox;

public class RssCheckBoxEditPanel extends EnabledJPanel
{
	RmaJCheckBox _checkBox;
	JButton _button;
	/**
	 * Starts true and changes only through setHasDefaultValues.
	 */
	boolean _hasDefaultValues = true;
	
	public RssCheckBoxEditPanel(String checkBoxLabel)
	{
		super(new GridBagLayout());
		buildControls(checkBoxLabel);
	}
	
	protected void buildControls(String checkBoxLabel)
	{
		_checkBox = new RmaJCheckBox(checkBoxLabel){};
		GridBagConstraints c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 0;
		c.gridwidth = 1;
		c.weightx = 1;
		c.anchor = GridBagConstraints.NORTHWEST;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.insets = RmaInsets.insets(0,5,0,5);
		add(_checkBox, c);
		
		_button = new JButton("Edit...");
		c = new GridBagConstraints();
		c.gridx = 1;
		c.gridy = 0;
		c.gridwidth = 1;
		c.anchor = GridBagConstraints.NORTHEAST;
		c.fill = GridBagConstraints.NONE;
		c.insets =	RmaInsets.insets(0,5,0,5);
		add(_button, c);		
	}

	public void doClick(int i)
	{
		_checkBox.doClick(i);		
	}

	/**
	 * Detaches every item listener, sets the state, then re-attaches them in their original order.
	 * This keeps a programmatic change from firing item events; code that needs those events
	 * should use doClick instead.
	 */
	public void setSelected(boolean b)
	{
		// first disable item listeners
		ItemListener[] itemListeners = _checkBox.getItemListeners();
		if(itemListeners != null)
		{
			for(int i = 0; i < itemListeners.length; ++i)
				_checkBox.removeItemListener(itemListeners[i]);
		}
		// Set the value
		_checkBox.setSelected(b);
		// reenable the listeners
		if(itemListeners != null)
		{
			for(int i = 0; i < itemListeners.length; ++i)
				_checkBox.addItemListener(itemListeners[i]);
		}
	}

	public boolean isSelected()
	{
		return _checkBox.isSelected();
	}

	public void addActionListener(ActionListener actionListener)
	{
		_button.addActionListener(actionListener);
	}

	public void removeActionListener(ActionListener actionListener)
	{
		_button.removeActionListener(actionListener);
	}
	
	public void addItemListener(ItemListener listener)
	{
		_checkBox.addItemListener(listener);		
	}

	public void removeItemListener(ItemListener listener)
	{
		_checkBox.removeItemListener(listener);		
	}
	
	public void setHasDefaultValues(boolean hasDefaultValues)
	{
		_hasDefaultValues = hasDefaultValues;
	}
	
	public boolean hasDefaultValues()
	{
		return _hasDefaultValues;
	}
}
