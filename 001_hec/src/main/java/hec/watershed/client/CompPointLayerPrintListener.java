/*
 * Prints the layer report's table by reading its cpTable field on each click, so a table set later
 * is the one printed.
 */
package hec.watershed.client;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * The Print menu item of the layer report: prints the table.
 */
class CompPointLayerPrintListener implements ActionListener
{
	private final AbstractCompPointLayerReport _report;

	CompPointLayerPrintListener(AbstractCompPointLayerReport report)
	{
		_report = report;
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		_report.cpTable.printData();
	}
}
