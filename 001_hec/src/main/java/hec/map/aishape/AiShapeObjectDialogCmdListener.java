/*
 * Hides and then disposes the shape record dialog when the command panel reports its Close or
 * Cancel button; other buttons are ignored.
 */
package hec.map.aishape;

import java.awt.event.ActionEvent;

import rma.swing.ButtonCmdPanel;
import rma.swing.ButtonCmdPanelListener;

/**
 * Closes the shape record dialog when its Close button is pressed.
 */
public class AiShapeObjectDialogCmdListener implements ButtonCmdPanelListener
{
	final AiShapeObjectDialog dialog;

	public AiShapeObjectDialogCmdListener(AiShapeObjectDialog dialog)
	{
		this.dialog = dialog;
	}

	public void buttonCmdActionPerformed(ActionEvent e)
	{
		// The event id tells which button was pressed.
		if (e.getID() == ButtonCmdPanel.CLOSE_BUTTON || e.getID() == ButtonCmdPanel.CANCEL_BUTTON)
		{
			dialog.setVisible(false);
			dialog.dispose();
		}
	}
}
