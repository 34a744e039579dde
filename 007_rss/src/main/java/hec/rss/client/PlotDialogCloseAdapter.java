package hec.rss.client;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class PlotDialogCloseAdapter extends WindowAdapter
{
	// ------------------------------------------------------------------------
	// delegates follow
	// ------------------------------------------------------------------------

	final PlotDialog dialog;

	// ------------------------------------------------------------------------
	// behaviors follow
	// ------------------------------------------------------------------------

	/**
	 * PlotDialogCloseAdapter.
	 * 
	 * @param pd
	 *            hec.rss.client.PlotDialog
	 */
	PlotDialogCloseAdapter(PlotDialog pd)
	{
		super();
		this.dialog = pd;
	}// end PlotDialogCloseAdapter

	/**
	 * closing
	 * 
	 * @param e
	 *            WindowEvent
	 */
	public void windowClosing(WindowEvent e)
	{
		// Same close routine as PlotDialogWindowAdapter and PlotDialogDismissAdapter, so every way
		// of closing a plot dialog ends in the same state.
		PlotDialog.close(dialog);
	}// end windowClosing
}// end PlotDialogCloseAdapter
