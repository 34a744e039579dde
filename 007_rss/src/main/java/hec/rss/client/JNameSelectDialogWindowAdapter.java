/*
 * Forwards a window-closing event to the JNameSelectDialog's closeWindow, only when the event's
 * source is that same dialog; closing events from other windows are ignored.
 */
package hec.rss.client;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class JNameSelectDialogWindowAdapter extends WindowAdapter
{
	final JNameSelectDialog dialog;

	// ------------------------------------------------------------------------
	// behaviors follow
	// ------------------------------------------------------------------------

	JNameSelectDialogWindowAdapter(JNameSelectDialog dlg)
	{
		super();
		dialog = dlg;
	}

	public void windowClosing(WindowEvent e)
	{
		if (e.getSource() == dialog)
		{
			dialog.closeWindow(e);
		}
	}
}
