/*
 * Passes each action event it receives to the firm yield panel's location selection handler,
 * without reading the event itself.
 */
package hec.rss.client;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SelectLocationListener implements ActionListener
{
	final AltFirmYieldPanel firmYieldPanel;

	SelectLocationListener (AltFirmYieldPanel panel)
	{
		this.firmYieldPanel = panel;
	}

	public void actionPerformed(ActionEvent e)
	{
		this.firmYieldPanel.selectLocationAction();
	}
}
