/*
 * Each action event on the active checkbox is passed on to the zone panel's
 * isActiveCheckboxAction.
 */
package hec.rss.client;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class WaterAccountZoneActiveListener implements ActionListener
{
	final WaterAccountZonePanel panel;
	
	WaterAccountZoneActiveListener(WaterAccountZonePanel panel)
	{
		this.panel = panel;
	}
	
	public void actionPerformed(ActionEvent ae)
	{
		panel.isActiveCheckboxAction();
	}
}
