/*
 * Handles the editor's buttons: cancel only hides it, while ok first calls setSelectedAltData on
 * the parent dialog's release panel, sets _saveForm, and then hides it.
 */
package hec.rss.client;

import rma.swing.ButtonCmdPanelListener;

class UseAltResultsButtonListener implements ButtonCmdPanelListener
{
	final UseAltResultsEditor editor;

	UseAltResultsButtonListener(UseAltResultsEditor editor)
	{
		this.editor = editor;
	}

	public void buttonCmdActionPerformed(java.awt.event.ActionEvent e)
	{
		switch (e.getID())
		{
		case 4: // cancel
			editor.setVisible(false);
			break;
		
		case 8: // ok
			UseAltResultsEditor.parentDialogOf(editor)._releasePanel.setSelectedAltData();
			editor._saveForm = true;
			editor.setVisible(false);
			break;
		}
		
	}

}
