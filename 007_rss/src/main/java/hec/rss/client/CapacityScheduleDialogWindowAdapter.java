/*
 * Treats closing the capacity schedule dialog's window as a cancel by setting the dialog's
 * canceled flag through a static setter; this listener does not hide or dispose the window itself.
 */
package hec.rss.client;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class CapacityScheduleDialogWindowAdapter extends WindowAdapter
{
	final CapacityScheduleDialog dialog;

	// ------------------------------------------------------------------------
	// behaviors follow
	// ------------------------------------------------------------------------

	CapacityScheduleDialogWindowAdapter(CapacityScheduleDialog dlg)
	{
		super();
		dialog = dlg;
	}

	public void windowClosing(WindowEvent e)
	{
		CapacityScheduleDialog.setCanceled(dialog, true);
	}
}
