/*
 * Reads the report's cpTable field directly, so that field must be set before the menu item fires,
 * and asks the table to export its data.
 */
package hec.watershed.client;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * The Export menu item of the layer report: writes the table to a file.
 */
class CompPointLayerExportListener implements ActionListener
{
	private final AbstractCompPointLayerReport _report;

	CompPointLayerExportListener(AbstractCompPointLayerReport report)
	{
		_report = report;
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		_report.cpTable.exportData();
	}
}
