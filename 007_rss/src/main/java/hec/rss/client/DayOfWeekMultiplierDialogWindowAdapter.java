/*
 * Hands a window-closing event to the DayOfWeekMultiplierJDialog's closeWindow, only when the
 * event's source is that same dialog instance; closing events from any other window are ignored.
 */
package hec.rss.client;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class DayOfWeekMultiplierDialogWindowAdapter extends WindowAdapter
{
	final DayOfWeekMultiplierJDialog dialog;

	// ------------------------------------------------------------------------
	// behaviors follow
	// ------------------------------------------------------------------------

	DayOfWeekMultiplierDialogWindowAdapter(DayOfWeekMultiplierJDialog dlg)
	{
		super();
		dialog = dlg;
	}

	public void windowClosing(WindowEvent e)
	{
		if (e.getSource() == dialog)
		{
			dialog.closeWindow(e);
		}// end if
	}
}
