/*
 * Calls RMAUtil.setParentModified on its spinner whenever the spinner's value changes. The
 * spinner, not the panel, is what that call receives.
 */
package hec.map.aishape.ui;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import rma.swing.RmaJSpinner;
import rma.util.RMAUtil;

class SingleSymbolSpinnerListener implements ChangeListener
{
    final RmaJSpinner spinner;
    final SingleSymbolPanel panel;
    
    SingleSymbolSpinnerListener(SingleSymbolPanel panel,RmaJSpinner spinner)
    {
        this.panel = panel;
        this.spinner = spinner;
    }
    
    public void   stateChanged(ChangeEvent e) 
    {
        RMAUtil.setParentModified(this.spinner);
    }
}
