/*
 * Reacts to a new selection in the unique symbol panel's field combo box. It points the table
 * model at the chosen field's index, then enables or disables the gradation controls according to
 * that field's type.
 */
package hec.map.aishape.ui;

import hec.map.aishape.AiShapeFieldDescriptor;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/**
 * The field of the unique symbol page changed: the value table shows its values.
 */
public class SymbolFieldItemListener implements ItemListener
{
	final UniqueSymbolPanel panel;

	public SymbolFieldItemListener(UniqueSymbolPanel panel)
	{
		this.panel = panel;
	}

	public void itemStateChanged(ItemEvent itemEvent)
	{
		// A selection change fires a DESELECTED event for the old item and a SELECTED event for
		// the new one, and only the second is handled. Nothing happens while the panel has no
		// table model.
		if (itemEvent.getStateChange() == ItemEvent.DESELECTED || panel.mColorTableModel == null)
		{
			return;
		}
		panel.mColorTableModel.setFieldIndex(panel.mShapeFieldComboBox.getSelectedIndex());
		Object item = panel.mShapeFieldComboBox.getSelectedItem();
		// Only a field descriptor carries a type. Any other item leaves the gradation controls as
		// they were.
		if (item instanceof AiShapeFieldDescriptor)
		{
			UniqueSymbolPanel.updateGradationControls(panel, ((AiShapeFieldDescriptor)item).getType());
		}
	}
}
