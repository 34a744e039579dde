package hec.importExport.general;

import hec.heclib.util.HecTime;

import java.util.HashMap;
import java.util.Map;

import rma.swing.table.AbstractRmaTableModel;

/**
 * Stands in for the import library's table model: the cells of a file being imported, with import
 * actions assigned to its columns, such as which column holds the date and time of each row.
 */
public abstract class ImportTableModel extends AbstractRmaTableModel
{
	/** The action of the column that holds each row's date and time. */
	public static final int DATE_TIME = 10;

	/** Import action to the column assigned to it. */
	protected Map<Integer, Integer> _actionColumns = new HashMap<Integer, Integer>();

	public ImportTableModel()
	{
		super();
	}

	public boolean getActionSet(int action)
	{
		return _actionColumns.containsKey(action);
	}

	/**
	 * The column of the row that the action reads, or -1 when the action is not assigned.
	 */
	public int getActionCell(int row, int action)
	{
		Integer column = _actionColumns.get(action);
		return column == null ? -1 : column;
	}

	/**
	 * Sets hecTime from the text of the row's date and time column; undefined when there is none.
	 */
	public void getTime(int row, HecTime hecTime)
	{
		hecTime.setUndefined();
		int column = getActionCell(row, DATE_TIME);
		if (column > -1)
		{
			Object value = getValueAt(row, column);
			if (value != null)
			{
				hecTime.set(value.toString());
			}
		}
	}
}
