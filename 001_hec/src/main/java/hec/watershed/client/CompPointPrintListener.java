/*
 * Gets the report's table through the static getTable accessor on each click and prints it;
 * printData handles the printing itself.
 */
package hec.watershed.client;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * The Print menu item of the computation point report: prints the table.
 */
class CompPointPrintListener implements ActionListener
{
	private final AbstractComputationPointReport _report;

	CompPointPrintListener(AbstractComputationPointReport report)
	{
		_report = report;
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		AbstractComputationPointReport.getTable(_report).printData();
	}
}
