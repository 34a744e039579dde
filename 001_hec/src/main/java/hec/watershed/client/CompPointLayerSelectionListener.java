/*
 * Passes selection changes in the layer report's table to the report's static selectRowsFor.
 */
package hec.watershed.client;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Shows the computation points of the rows selected in the layer report on the map.
 */
class CompPointLayerSelectionListener implements ListSelectionListener
{
	private final AbstractCompPointLayerReport _report;

	CompPointLayerSelectionListener(AbstractCompPointLayerReport report)
	{
		_report = report;
	}

	@Override
	public void valueChanged(ListSelectionEvent e)
	{
		// Skips events fired while a selection gesture is still under way, so the map is updated
		// once for each finished selection.
		if (!e.getValueIsAdjusting())
		{
			AbstractCompPointLayerReport.selectRowsFor(_report);
		}
	}
}
