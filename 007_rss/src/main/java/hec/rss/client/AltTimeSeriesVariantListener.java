/*
 * Passes the TsVariant carried by a clicked variant menu item to the time series panel's
 * updateInputTSVariant.
 */
package hec.rss.client;

import hec.model.TsVariant;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import rma.swing.RmaJObjectCheckBoxMenuItem;

class AltTimeSeriesVariantListener
implements ActionListener
{
	final AltTimeSeriesPanel timeSeriesPanel;

	AltTimeSeriesVariantListener(AltTimeSeriesPanel adaptee){
		this.timeSeriesPanel = adaptee;
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		Object source = e.getSource(); 
		// Events from any other source are ignored. The item's object must be a TsVariant, or the
		// cast throws.
		if (source instanceof RmaJObjectCheckBoxMenuItem)
		{
			RmaJObjectCheckBoxMenuItem menuItem = (RmaJObjectCheckBoxMenuItem) source; 
			timeSeriesPanel.updateInputTSVariant((TsVariant) menuItem.getObject());
		}
	}
}
