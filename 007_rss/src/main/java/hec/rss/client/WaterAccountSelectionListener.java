/*
 * Each list selection change makes the water account panel update the state of its select button.
 */
package hec.rss.client;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class WaterAccountSelectionListener implements ListSelectionListener
{
	final WaterAccountPanel panel;
	
	WaterAccountSelectionListener(WaterAccountPanel panel)
	{
		this.panel = panel;
	}
	
	public void valueChanged(ListSelectionEvent e)
	{
		panel.updateSelectButtonStateAction();
	}
}
