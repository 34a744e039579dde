/*
 * Relays each action event it receives to AltDssOutputPanel.writeAllCheckBoxAction, without
 * reading the event.
 */
package hec.rss.client;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class WriteAllCheckBoxListener implements ActionListener
{
	final AltDssOutputPanel dssOutputPanel;

	WriteAllCheckBoxListener(AltDssOutputPanel panel)
	{
		this.dssOutputPanel = panel;
	}

	public void actionPerformed(ActionEvent e)
	{
		this.dssOutputPanel.writeAllCheckBoxAction();
	}
}
