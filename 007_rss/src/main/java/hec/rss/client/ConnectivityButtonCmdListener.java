/*
 * Hides the connectivity dialog when its command panel reports ID 4 or ID 256; any other ID leaves
 * it open.
 */
package hec.rss.client;

import java.awt.event.ActionEvent;

import rma.swing.ButtonCmdPanelListener;

class ConnectivityButtonCmdListener implements ButtonCmdPanelListener {
	final ConnectivityDlg dlg;
	ConnectivityButtonCmdListener( ConnectivityDlg dlg){
		this.dlg = dlg;
	}

	public void buttonCmdActionPerformed( ActionEvent e )
	{

		switch ( e.getID() )
		{
			case 4:
				dlg.setVisible( false );
				break;
			case 256:
				if ( dlg.isModified() )
				{
				}

				dlg.setVisible( false );

				break;
			default:
				break;
		}
	}
}
