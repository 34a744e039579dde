/*
 * Closes the reservoir editor on button IDs 4 and 8; other IDs are ignored.
 */
package hec.rss.client;

import java.awt.event.ActionEvent;

import rma.swing.ButtonCmdPanelListener;

class OperatingReservoirEditorButtonListener implements ButtonCmdPanelListener
{
OperatingReservoirEditorButtonListener(OperatingReservoirEditor editor)
{
	super();
	this.editor = editor;
}
final OperatingReservoirEditor editor;
public void buttonCmdActionPerformed(ActionEvent e)
{
	switch(e.getID())
	{
		case 4:
		{
			editor.setVisible(false);
			break;
		}
		case 8:
		{
			if ( editor.isModified() )
			{
				// Under ID 8 this runs only when the editor reports changes, so an unchanged
				// editor closes without applying removal. ID 4 never applies it.
				OperatingReservoirEditor.runApplyRuleRemoval(editor);
			}
			editor.setVisible(false);
			break;
		}
	}
}
}
