/*
 * Routes the Apply, OK and Cancel commands from a button command panel to the static action
 * methods of the file properties dialog. The listener keeps only the dialog it was built with.
 */
package hec.map.aishape.ui;

import java.awt.event.ActionEvent;

import rma.swing.ButtonCmdPanelListener;

class FilePropertiesButtonListener implements ButtonCmdPanelListener
{
    /**
     * The dialog passed to every static action call, so one listener instance serves exactly one
     * dialog.
     */
    final AiShapeFilePropertiesDialog dialog;
    FilePropertiesButtonListener(AiShapeFilePropertiesDialog dialog)
    {
        this.dialog = dialog;
    }
    @Override
    public void buttonCmdActionPerformed(ActionEvent event) 
    {
        // The Apply (2), OK (8) and Cancel (4) buttons go to apply, OK and cancel. Any other ID
        // does nothing.
        switch (event.getID())
        {
            case 2:
                AiShapeFilePropertiesDialog.applyAction(this.dialog);
                break;
            
            case 8:
                AiShapeFilePropertiesDialog.okAction(this.dialog);
                break;
                
            case 4:
                AiShapeFilePropertiesDialog.cancelAction(this.dialog);
                break;
        } 
    }
}
