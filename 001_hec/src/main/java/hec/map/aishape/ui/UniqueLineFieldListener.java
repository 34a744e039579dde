/*
 * When a field is selected in the unique line panel, this points the color table model at that
 * field's index. It then enables or disables the gradation controls according to the field's type
 * character.
 */
package hec.map.aishape.ui;

import hec.map.aishape.AiShapeFieldDescriptor;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class UniqueLineFieldListener implements ItemListener
{
    final UniqueLineSymbolPanel panel;
    UniqueLineFieldListener(UniqueLineSymbolPanel panel)
    {
        this.panel = panel;        
    }
    
    public void itemStateChanged(ItemEvent itemEvent) 
    {
        // The DESELECTED event for the old field is skipped so the model is set only once, to the
        // new field.
        if (itemEvent.getStateChange() == ItemEvent.DESELECTED)
        {
            return;
        }
        final int selectedIndex = this.panel.mFieldComboBox.getSelectedIndex();
        this.panel.mColorTableModel.setFieldIndex(selectedIndex);
        // The combo box items are cast to AiShapeFieldDescriptor; the type character read here
        // decides whether gradations are offered.
        AiShapeFieldDescriptor desc = (AiShapeFieldDescriptor)this.panel.mFieldComboBox.getSelectedItem();
        char fType = desc.getType();
        UniqueLineSymbolPanel.updateGradationControls(this.panel, fType);
    }

}
