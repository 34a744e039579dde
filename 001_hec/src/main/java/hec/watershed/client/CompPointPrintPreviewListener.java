/*
 * Wraps the report's single table in a one-element array for MultiTablePrintManager, which takes
 * several tables, and opens its preview; a new manager is built on every click.
 */
package hec.watershed.client;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JTable;

import rma.swing.table.MultiTablePrintManager;

/**
 * The Print Preview menu item of the computation point report: shows the pages the table prints on.
 */
class CompPointPrintPreviewListener implements ActionListener
{
	private final AbstractComputationPointReport _report;

	CompPointPrintPreviewListener(AbstractComputationPointReport report)
	{
		_report = report;
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		new MultiTablePrintManager(new JTable[] { AbstractComputationPointReport.getTable(_report) }).printPreview();
	}
}
