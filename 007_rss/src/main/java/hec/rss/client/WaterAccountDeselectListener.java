/*
 * Each action event makes the water account panel run deselectLocationAction.
 */
package hec.rss.client;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class WaterAccountDeselectListener implements ActionListener
{
	final WaterAccountPanel panel;
	
	WaterAccountDeselectListener(WaterAccountPanel panel)
	{
		this.panel = panel;
	}
	
	public void actionPerformed(ActionEvent e)
	{
		panel.deselectLocationAction();
	}
}
