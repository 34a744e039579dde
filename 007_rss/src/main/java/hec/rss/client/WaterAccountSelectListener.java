/*
 * Each action event makes the water account panel run selectLocationAction.
 */
package hec.rss.client;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class WaterAccountSelectListener implements ActionListener
{
	final WaterAccountPanel panel;
	
	WaterAccountSelectListener(WaterAccountPanel panel)
	{
		this.panel = panel;
	}
	
	public void actionPerformed(ActionEvent e)
	{
		panel.selectLocationAction();
	}
}
