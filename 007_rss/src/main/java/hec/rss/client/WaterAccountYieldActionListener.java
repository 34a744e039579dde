/*
 * Each action event makes the yield analysis panel rebuild its demand table through
 * refreshDemandTable.
 */
package hec.rss.client;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class WaterAccountYieldActionListener implements ActionListener
{
	final WaterAccountYieldAnalysisPanel panel;
	
	WaterAccountYieldActionListener(WaterAccountYieldAnalysisPanel panel)
	{
		this.panel = panel;
	}
	
	public void actionPerformed(ActionEvent ae)
	{
		WaterAccountYieldAnalysisPanel.refreshDemandTable(panel);
	}
}
