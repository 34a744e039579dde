package hec.importExport.general;

import java.awt.Component;

import rma.swing.RmaJTable;

/**
 * Stands in for the import library's table: the table that shows a file being imported, in the
 * window of its parent component.
 */
public class ImportTable extends RmaJTable
{
	protected Component _parent;

	public ImportTable(Component parent)
	{
		super();
		_parent = parent;
	}
}
