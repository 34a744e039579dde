/*
 * Passes the junction editor's window-closing event, unchanged, to the dialog's hideOnClose
 * method.
 */
package hec.rss.server;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Closing the window of the junction editor hides it; the window is kept for reuse.
 */
class JunctionDialogWindowListener
	extends WindowAdapter
{
	final JunctionDialog dialog;

	JunctionDialogWindowListener(JunctionDialog w)
	{
		this.dialog = w;
	}

	@Override
	public void windowClosing(WindowEvent e)
	{
		this.dialog.hideOnClose(e);
	}
}
