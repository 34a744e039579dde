package hec.rss.client;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/**
 * Any item change on the toggle makes the water account panel refresh its storage fields.
 */
class WaterAccountToggleListener implements ItemListener
{
	final WaterAccountPanel panel;
	
	WaterAccountToggleListener(WaterAccountPanel panel)
	{
		this.panel = panel;
	}
	
	public void itemStateChanged(ItemEvent i)
	{
		WaterAccountPanel.refreshStorageFields(panel);
	}
}
