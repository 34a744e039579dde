/*
 * Forwards any action event to the simulation mode's plot refresh action; the event itself is
 * ignored.
 */
package hec.rss.client;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class PlotRefreshActionListener implements ActionListener
{
	final RSimSimulationMode mode;
	
	
	PlotRefreshActionListener(RSimSimulationMode p_mode)
	{
		mode = p_mode;
	}
	@Override
	public void actionPerformed(ActionEvent arg0)
	{
		mode.setPlotsToRefreshAction ();
	}

}
