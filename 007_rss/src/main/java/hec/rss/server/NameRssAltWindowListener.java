/*
 * Passes the alternative name dialog's window-closing event, unchanged, to the dialog's
 * hideOnWindowClose method.
 */
package hec.rss.server;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Closing the window of the alternative name dialog hides it; the window is kept for reuse.
 */
class NameRssAltWindowListener
	extends WindowAdapter
{
	final NameRssAltDialog dialog;

	NameRssAltWindowListener(NameRssAltDialog w)
	{
		this.dialog = w;
	}

	@Override
	public void windowClosing(WindowEvent e)
	{
		this.dialog.hideOnWindowClose(e);
	}
}
