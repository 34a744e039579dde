/*
 * Clicks the first item of the time series panel's variant menu with zero press time. That item
 * must be a JCheckBoxMenuItem.
 */
package hec.rss.client;

import javax.swing.JCheckBoxMenuItem;

class AltTimeSeriesMenuClickRunnable
implements Runnable
{
	final AltTimeSeriesPanel timeSeriesPanel;

	AltTimeSeriesMenuClickRunnable(AltTimeSeriesPanel adaptee){
		this.timeSeriesPanel = adaptee;
	}

	@Override
	public void run(){
		((JCheckBoxMenuItem) AltTimeSeriesPanel.getVariantMenu(timeSeriesPanel).getMenuComponent(0)).doClick(0);
	}
}
