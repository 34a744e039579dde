package hec.rss.client;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class PlotDialogDismissAdapter extends WindowAdapter
{
	// ------------------------------------------------------------------------
	// delegates follow
	// ------------------------------------------------------------------------

	final PlotDialog dialog;

	// ------------------------------------------------------------------------
	// behaviors follow
	// ------------------------------------------------------------------------

	/**
	 * PlotDialogDismissAdapter.
	 * 
	 * @param pd
	 *            hec.rss.client.PlotDialog
	 */
	PlotDialogDismissAdapter(PlotDialog pd)
	{
		super();
		this.dialog = pd;
	}// end PlotDialogDismissAdapter

	/**
	 * closing
	 * 
	 * @param e
	 *            WindowEvent
	 */
	public void windowClosing(WindowEvent e)
	{
		// Same close routine as the other plot dialog adapters; any change to closing belongs in
		// PlotDialog.close, not here.
		PlotDialog.close(dialog);
	}// end windowClosing
}// end PlotDialogDismissAdapter
