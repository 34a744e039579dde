/*
 * Pairs printing a report with access to the table holding it.
 */
package hec.client;

import rma.swing.RmaJTable;

/**
 * A report shown as a table, which can be printed.
 */
public interface Report
{
	public void printReport();

	public RmaJTable getTable();
}
