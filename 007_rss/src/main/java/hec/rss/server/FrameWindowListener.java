/*
 * Passes the compute frame's window-closing event, unchanged, to the frame's hideWindow method.
 */
package hec.rss.server;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Closing the window of the compute frame hides it; the window is kept for reuse.
 */
class FrameWindowListener
	extends WindowAdapter
{
	final RssComputeFrame frame;

	FrameWindowListener(RssComputeFrame w)
	{
		this.frame = w;
	}

	@Override
	public void windowClosing(WindowEvent e)
	{
		this.frame.hideWindow(e);
	}
}
