/*
 * Tells the TimeSeriesOptionsPanel a function was chosen on every item event except deselection
 * (state 2), so one combo change triggers one call, not two.
 */
package hec.rss.client;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class FunctionComboListener implements ItemListener
{
	final TimeSeriesOptionsPanel panel;

	FunctionComboListener(TimeSeriesOptionsPanel timeseriesoptionspanel)
	{
		panel = timeseriesoptionspanel;
	}

	public void itemStateChanged(ItemEvent itemevent)
	{
		if (itemevent.getStateChange() == 2)
		{
			return;
		} else
		{
			panel.functionComboSelected();
			return;
		}
	}
}
