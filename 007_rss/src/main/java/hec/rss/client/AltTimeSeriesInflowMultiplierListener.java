/*
 * Forwards every action event to the time series panel's editInflowMultipliersAction. The event
 * object itself is never read.
 */
package hec.rss.client;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class AltTimeSeriesInflowMultiplierListener
implements ActionListener
{
	final AltTimeSeriesPanel timeSeriesPanel;

	AltTimeSeriesInflowMultiplierListener(AltTimeSeriesPanel adaptee){
		this.timeSeriesPanel = adaptee;
	}

	@Override
	public void actionPerformed(ActionEvent e){
		this.timeSeriesPanel.editInflowMultipliersAction();
	}
}
