/*
 * Passes a window-closing event to the NewSystemOpSetJDialog's handleWindowClose, but only when
 * the event's source is that very dialog, so other windows' events do nothing.
 */
package hec.rss.client;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class NewSystemOpSetDialogWindowAdapter extends WindowAdapter
{
	final NewSystemOpSetJDialog dialog;

	// ------------------------------------------------------------------------
	// behaviors follow
	// ------------------------------------------------------------------------

	NewSystemOpSetDialogWindowAdapter(NewSystemOpSetJDialog dlg)
	{
		super();
		dialog = dlg;
	}

	public void windowClosing(WindowEvent e)
	{
		if (e.getSource() == dialog)
		{
			dialog.handleWindowClose(e);
		}
	}
}
