package hec.gageInterp;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/** Listens to the selection on the select cell size box */
class CellSizeComboListener implements ItemListener {

    final GIPropsPanel _panel;
    
    /** Sets up a new cell size selection listener
     * for the given panel
     * 
     * @param panel
     */
    CellSizeComboListener(GIPropsPanel panel) {
        _panel = panel;
    }
    
    public void itemStateChanged(ItemEvent event) {
        // A combo change fires both a deselect and a select event. Acting only on the select keeps
        // the values from being set twice.
        if (event.getStateChange() == ItemEvent.DESELECTED)
            return;
        //The source combo box was changed to its new state, we call our Impl method
        _panel.setCellSizeComboValues();
    }

}
