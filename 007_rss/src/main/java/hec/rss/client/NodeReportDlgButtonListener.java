/*
 * Hides the node report dialog when the button command ID is 256 or 4. Any other ID does nothing,
 * leaving the dialog open.
 */
package hec.rss.client;

import java.awt.event.ActionEvent;

import rma.swing.ButtonCmdPanelListener;

class NodeReportDlgButtonListener implements ButtonCmdPanelListener
{

public void buttonCmdActionPerformed(ActionEvent e)
{
	int type = e.getID();
	switch( type )
	{
		case 256:
		{
			if ( dlg.isModified())
			{
			}

			dlg.setVisible( false );
			break;
		}
		case 4:
		{
			dlg.setVisible( false );
			break;
		}
	}

}
NodeReportDlgButtonListener(NodeReportDlg dlg)
{
	super();
	this.dlg = dlg;
}
final NodeReportDlg dlg;

}
