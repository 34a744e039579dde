/*
 * Lets a table header UI take the print settings of its table.
 */
package rma.swing.table;

/**
 * The UI of a table header that can be printed with the print settings of its table.
 */
public interface PrintUI
{
	public void setProperties(TablePrintProperties printProperties);
}
