/*
 * Forwards finished selection changes in the computation point report's table to the report's
 * static selectRowsFor.
 */
package hec.watershed.client;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Shows the computation points of the rows selected in the report on the map.
 */
class CompPointSelectionListener implements ListSelectionListener
{
	private final AbstractComputationPointReport _report;

	CompPointSelectionListener(AbstractComputationPointReport report)
	{
		_report = report;
	}

	@Override
	public void valueChanged(ListSelectionEvent e)
	{
		// Events with getValueIsAdjusting true come in the middle of a gesture such as a mouse
		// drag; waiting for the last one avoids redoing the map selection at every step.
		if (!e.getValueIsAdjusting())
		{
			AbstractComputationPointReport.selectRowsFor(_report);
		}
	}
}
