/*
 * Fetches the report's table through the static getTable accessor on every click, so the current
 * table is the one exported.
 */
package hec.watershed.client;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * The Export menu item of the computation point report: writes the table to a file.
 */
class CompPointExportListener implements ActionListener
{
	private final AbstractComputationPointReport _report;

	CompPointExportListener(AbstractComputationPointReport report)
	{
		_report = report;
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		AbstractComputationPointReport.getTable(_report).exportData();
	}
}
