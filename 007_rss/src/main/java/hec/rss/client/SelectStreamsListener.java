/*
 * Runs the stream stationing panel's stream selection action whenever a registered component
 * fires.
 */
package hec.rss.client;

import java.awt.event.ActionEvent;

class SelectStreamsListener implements java.awt.event.ActionListener
{
	final AssignStreamStationingPanel panel;
	SelectStreamsListener( AssignStreamStationingPanel panel){
		this.panel = panel;
	}
	@Override
	public void actionPerformed( final ActionEvent e )
	{
		panel.selectStreamsAction();
	}
}
