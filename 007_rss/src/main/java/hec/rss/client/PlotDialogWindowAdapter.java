/*
 * Closes a PlotDialog when its window is being closed, by calling the static PlotDialog.close with
 * the dialog held at construction.
 */
package hec.rss.client;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class PlotDialogWindowAdapter extends WindowAdapter
{
	// ------------------------------------------------------------------------
	// delegates follow
	// ------------------------------------------------------------------------

	final PlotDialog dialog;

	// ------------------------------------------------------------------------
	// behaviors follow
	// ------------------------------------------------------------------------

	PlotDialogWindowAdapter(PlotDialog pd)
	{
		super();
		this.dialog = pd;
	}// end PlotDialogWindowAdapter

	/**
	 * closing
	 * 
	 * @param e
	 *            WindowEvent
	 */
	public void windowClosing(WindowEvent e)
	{
		// The event and its source are not inspected, so any closing event that reaches this
		// listener closes the held dialog.
		PlotDialog.close(dialog);
	}// end windowClosing
}// end PlotDialogWindowAdapter
