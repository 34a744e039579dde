package hec.map.aishape.ui;

import java.awt.event.ActionEvent;

import rma.swing.ButtonCmdPanelListener;

/**
 * Routes the button panel's commands to the dialog by event ID.
 */
class FilePropertiesButtonListener implements ButtonCmdPanelListener
{
    final AiShapeFilePropertiesDialog dialog;
    FilePropertiesButtonListener(AiShapeFilePropertiesDialog dialog)
    {
        this.dialog = dialog;
    }
    @Override
    public void buttonCmdActionPerformed(ActionEvent event) 
    {
        // Codes 4, 2 and 8 go to apply, OK and cancel. Any other ID does nothing.
        switch (event.getID())
        {
            case 4:
                AiShapeFilePropertiesDialog.applyAction(this.dialog);
                break;
            
            case 2:
                AiShapeFilePropertiesDialog.okAction(this.dialog);
                break;
                
            case 8:
                AiShapeFilePropertiesDialog.cancelAction(this.dialog);
                break;
        } 
    }
}
