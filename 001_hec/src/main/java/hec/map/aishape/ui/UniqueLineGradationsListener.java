/*
 * Handles a click on the use gradations check box. It enables the count spinner to match, sends
 * the spinner's count to the model only when checked, then sets the model's use flag and marks the
 * panel modified.
 */
package hec.map.aishape.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import rma.util.RMAIO;
import rma.util.RMAUtil;

///
/// listener for "use gradations" check box
///
class UniqueLineGradationsListener implements ActionListener
{
    final UniqueLineSymbolPanel panel;
    
    UniqueLineGradationsListener(UniqueLineSymbolPanel panel)
    {
        this.panel = panel;
    }
    public void actionPerformed(ActionEvent e) 
    {
        boolean justChecked = panel.mUseGradationsCheck.isSelected();
        this.panel.mNumGradationsSpinner.setEnabled(justChecked);
        // When unchecked, no count is sent and the model keeps the count it had.
        if (justChecked)
        {
            Object numGrad = this.panel.mNumGradationsSpinner.getValue();
            this.panel.mColorTableModel.setNumGradations(RMAIO.parseInt(numGrad));
        }
        // This runs after the count is set, so the model turns gradations on with the current
        // spinner value already in place.
        this.panel.mColorTableModel.setUseGradations(this.panel.mUseGradationsCheck.isSelected());
        RMAUtil.setParentModified(panel.mUseGradationsCheck);
    }
}
