/*
 * Window adapter that routes the closing event to ReachDlg.hideOnClose; every other window event
 * keeps WindowAdapter's empty handlers.
 */
package hec.rss.server;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Closing the window of the reach editor hides it; the window is kept for reuse.
 */
class ReachDialogWindowListener
	extends WindowAdapter
{
	final ReachDlg dialog;

	ReachDialogWindowListener(ReachDlg w)
	{
		this.dialog = w;
	}

	@Override
	public void windowClosing(WindowEvent e)
	{
		this.dialog.hideOnClose(e);
	}
}
