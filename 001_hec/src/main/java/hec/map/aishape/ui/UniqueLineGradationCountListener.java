/*
 * On each change of the gradation count spinner, this passes the new count to the unique line
 * color table model and marks the panel modified through the use gradations check box.
 */
package hec.map.aishape.ui;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import rma.util.RMAIO;
import rma.util.RMAUtil;

///
/// listener for "number of gradations" spinner
///
class UniqueLineGradationCountListener implements ChangeListener
{
    final UniqueLineSymbolPanel panel;
    
    UniqueLineGradationCountListener(UniqueLineSymbolPanel panel)
    {
        this.panel = panel;
    }

    public void   stateChanged(ChangeEvent e) 
    {
        RMAUtil.setParentModified(panel.mUseGradationsCheck);
        Object numGrad = panel.mNumGradationsSpinner.getValue();
        // RMAIO.parseInt turns the spinner's value object into the int the model takes.
        panel.mColorTableModel.setNumGradations(RMAIO.parseInt(numGrad));
    }
    
}
