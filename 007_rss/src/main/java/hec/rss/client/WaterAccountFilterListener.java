/*
 * Any item change on the filter control makes the water account panel refresh its storage fields.
 */
package hec.rss.client;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class WaterAccountFilterListener implements ItemListener
{
	final WaterAccountPanel panel;
	
	WaterAccountFilterListener(WaterAccountPanel panel)
	{
		this.panel = panel;
	}
	
	public void itemStateChanged(ItemEvent e)
	{
		WaterAccountPanel.refreshStorageFields(panel);
	}
}
