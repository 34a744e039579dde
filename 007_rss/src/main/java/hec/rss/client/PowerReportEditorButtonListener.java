/*
 * IDs 8 and 4 both hide the editor. ID 8 first sets its canceled flag false and ID 4 sets it true,
 * so the flag records which ID closed it.
 */
package hec.rss.client;

import java.awt.event.ActionEvent;

import rma.swing.ButtonCmdPanelListener;

class PowerReportEditorButtonListener implements ButtonCmdPanelListener
{


PowerReportEditorButtonListener(PowerReportEditor editor
)
{
	super();
	this.editor = editor;
}
final PowerReportEditor editor;

public void buttonCmdActionPerformed(ActionEvent e)

{
	int type = e.getID();
	switch( type )
	{
		case 8:
			{
				PowerReportEditor.setCanceled(editor,false);
				editor.setVisible(false);
			}
			break;
		case 4:
			{
				PowerReportEditor.setCanceled(editor,true);
				editor.setVisible(false);
			}
			break;
	}
}
}
