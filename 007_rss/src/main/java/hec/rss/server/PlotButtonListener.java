/*
 * Forwards every action event from the plot button to the release dialog's
 * invokeShowSpecifiedPlot, whatever the event holds.
 */
package hec.rss.server;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class PlotButtonListener
	implements ActionListener
{
	final RssSpecifyReleaseDialog dialog;

	PlotButtonListener(RssSpecifyReleaseDialog rssSpecifyReleaseDlg)
	{
		this.dialog = rssSpecifyReleaseDlg;
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		RssSpecifyReleaseDialog.invokeShowSpecifiedPlot(this.dialog);
	}
}
