/*
 * Closes the streams selection dialog from its cancel or ok button, recording through setCanceled
 * which one was pressed; any other id is ignored.
 */
package hec.rss.client;

import rma.swing.ButtonCmdPanelListener;

class SelectStreamsButtonListener	implements ButtonCmdPanelListener
{
	final hec.rss.client.SelectStreamsDialog dialog;
		
	SelectStreamsButtonListener(SelectStreamsDialog dlg)	{
		dialog = dlg;
	}
	
	public void buttonCmdActionPerformed(java.awt.event.ActionEvent e)	{
		switch (e.getID()){
			case 4: // cancel
				SelectStreamsDialog.setCanceled(dialog, true);
				dialog.setVisible(false);
				break;
			case 8: // ok
				SelectStreamsDialog.setCanceled(dialog, false);
				dialog.setVisible(false);
				break;
		}
	}
}
