/*
 * Extends the standard combo box to listen to its own item events and to take part in form
 * handling. A newly selected item marks the box, and through RMAUtil.setParentModified its
 * container, modified. setIsEditable enables or disables the box, and clearPerformed empties the
 * selection without any events. Every constructor registers the box as its own item listener,
 * which the modified tracking depends on.
 */
package rma.swing;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Vector;

import javax.swing.ComboBoxModel;
import javax.swing.JComboBox;

import rma.lang.Modifiable;
import rma.util.RMAUtil;

/**
 * A combo box that marks its form modified when the user picks another item, can be made read
 * only along with its form, and is cleared with it.
 */
@SuppressWarnings({ "serial", "rawtypes", "unchecked" })
public class RmaJComboBox extends JComboBox
	implements ItemListener, Modifiable, EditableComponent, FormManagementListener
{
	private boolean _modified = false;
	// When false, selections no longer mark the box modified and setIsEditable leaves its enabled
	// state alone.
	private boolean _modifiable = true;
	private boolean _clearing = false;

	public RmaJComboBox()
	{
		super();
		addItemListener(this);
	}

	public RmaJComboBox(Object[] items)
	{
		super(items);
		addItemListener(this);
	}

	public RmaJComboBox(Vector items)
	{
		super(items);
		addItemListener(this);
	}

	public RmaJComboBox(ComboBoxModel model)
	{
		super(model);
		addItemListener(this);
	}

	/**
	 * Sets whether picking an item marks the box modified and whether setIsEditable changes
	 * its enabled state.
	 */
	public void setModifiable(boolean modifiable)
	{
		_modifiable = modifiable;
	}

	public void itemStateChanged(ItemEvent e)
	{
		// Only SELECTED counts: a change from one item to another fires a DESELECTED and a
		// SELECTED event, and this marks modified once. Selections made by code fire the same
		// events and are counted too.
		if (_modifiable && e.getStateChange() == ItemEvent.SELECTED)
		{
			setModified(true);
		}
	}

	public boolean isModified()
	{
		return _modified;
	}

	public void setModified(boolean modified)
	{
		_modified = modified;
		// Only marking modified reaches the parent; clearing the flag leaves the parent as it is.
		if (modified)
		{
			RMAUtil.setParentModified(this);
		}
	}

	public void setIsEditable(boolean editable)
	{
		if (_modifiable)
		{
			setEnabled(editable);
		}
	}

	/**
	 * Leaves no item selected, without telling the listeners (they read a selection).
	 */
	public void clearPerformed()
	{
		// _clearing silences both action and item events while the index goes to -1. Clearing
		// therefore neither marks the box modified nor runs action listeners such as the one in
		// RmaJColorComboBox, and the finally block resets the flag even if the change throws.
		_clearing = true;
		try
		{
			setSelectedIndex(-1);
		}
		finally
		{
			_clearing = false;
		}
	}

	@Override
	protected void fireActionEvent()
	{
		if (!_clearing)
		{
			super.fireActionEvent();
		}
	}

	@Override
	protected void fireItemStateChanged(ItemEvent e)
	{
		if (!_clearing)
		{
			super.fireItemStateChanged(e);
		}
	}
}
