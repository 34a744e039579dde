/*
 * Abstract base for the table models of HecDataTable, which subclasses fill with header rows and
 * data columns. The _map arrays hold, for each data column, which entry is shown on each row. map
 * and unMap write and read those arrays with bounds checks, and increaseMap adds rows after the
 * last row in use. setValueAt passes edits to the subclass's setValue and repaints the row only
 * when it succeeds. The display setters store a flag and fire the table event that flag needs.
 */
package hec.dataTable;

import java.awt.Color;
import java.awt.Component;
import java.util.Vector;

import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;

import hec.heclib.util.intArrayContainer;

/**
 * Base of the table models of a {@link HecDataTable}: header rows (descriptions, units, type)
 * above the data rows, and data columns whose entries are placed on the table's rows through a
 * map, _map[column].array[row] being the entry of the column shown on the row (-1 for none,
 * -2 past the rows in use).
 */
public abstract class DataModel extends AbstractTableModel
{
	protected Vector _dataColumns = new Vector();
	/**
	 * There is one array per data column. The empty default makes map do nothing and unMap return
	 * -1 until a subclass fills it.
	 */
	protected intArrayContainer[] _map = new intArrayContainer[0];
	protected int _numberHeaderRows;
	/** the number of empty rows kept after the last edited row of an extendable table */
	protected int _numberBlankRows;
	protected boolean _showCommas = true;
	protected boolean _showTimes = true;
	protected boolean _showTimeAsBeginning;
	protected boolean _showFullDefinition;
	protected boolean _isEditable = true;
	protected boolean _isExtendable;
	protected boolean _hasBeenExtended;
	/** true while a paste is entered cell by cell */
	protected boolean _pasteMode;
	/** the errors met during a paste, reported once it is done; null outside a paste */
	protected StringBuffer _firstPasteError;
	protected TableCellRenderer _headerRenderer;
	protected TableCellRenderer _integerRenderer;

	public DataModel()
	{
		// Header rows get a grey background except when selected, so a selection still shows.
		DefaultTableCellRenderer header = new DefaultTableCellRenderer()
		{
			@Override
			public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
				boolean hasFocus, int row, int column)
			{
				Component c = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
				if (!isSelected)
				{
					c.setBackground(new Color(230, 230, 230));
				}
				return c;
			}
		};
		header.setHorizontalAlignment(SwingConstants.CENTER);
		_headerRenderer = header;
		DefaultTableCellRenderer integer = new DefaultTableCellRenderer();
		integer.setHorizontalAlignment(SwingConstants.RIGHT);
		_integerRenderer = integer;
	}

	/**
	 * Places entry index of a data column on a row.
	 */
	protected void map(int column, int row, int index)
	{
		// A column or row out of range is ignored without an error.
		if (column >= 0 && column < _map.length && row >= 0 && row < _map[column].array.length)
		{
			_map[column].array[row] = index;
		}
	}

	/**
	 * @return the entry of the data column shown on the row; -1 when there is none
	 */
	protected int unMap(int row, int column)
	{
		if (column < 0 || column >= _map.length || row < 0 || row >= _map[column].array.length)
		{
			return -1;
		}
		int index = _map[column].array[row];
		// Both -1 (no entry) and -2 (past the rows in use) come back as -1.
		return index < 0 ? -1 : index;
	}

	/**
	 * Adds rows to the map of a data column, after the rows in use: the new rows show the
	 * entries that follow the column's last entry.
	 */
	protected void increaseMap(int column, int nRows)
	{
		if (column < 0 || column >= _map.length || nRows <= 0)
		{
			return;
		}
		int[] old = _map[column].array;
		int used = 0;
		int last = -1;
		// The rows in use run up to the first -2, and last keeps the largest entry seen among
		// them. Rows holding -1 do not raise it.
		while (used < old.length && old[used] != -2)
		{
			last = Math.max(last, old[used]);
			used++;
		}
		// The new rows go right after the rows in use, continuing from last. For example,
		// {0,1,-1,2,-2} with nRows 2 becomes {0,1,-1,2,3,4,-2}.
		int[] grown = new int[old.length + nRows];
		System.arraycopy(old, 0, grown, 0, used);
		for (int i = 0; i < nRows; i++)
		{
			grown[used + i] = last + 1 + i;
		}
		// Whatever follows the new rows is set back to -2.
		for (int i = used + nRows; i < grown.length; i++)
		{
			grown[i] = -2;
		}
		_map[column].array = grown;
	}

	/**
	 * Enters the text of a cell.
	 * @return 0 when it was entered, else an error code
	 */
	public abstract int setValue(Object value, int row, int column);

	@Override
	public void setValueAt(Object value, int row, int column)
	{
		// A null value or a nonzero code from setValue leaves the table unrepainted.
		if (value != null && setValue(value, row, column) == 0)
		{
			fireTableRowsUpdated(row, row);
		}
	}

	/**
	 * Shows the full definition of the data sets in the header rows (the parts of their names
	 * as well as units and type).
	 */
	public void setShowFullDefinition(boolean fullDefinition)
	{
		_showFullDefinition = fullDefinition;
		// A structure change is fired rather than a data change, which makes a JTable rebuild its
		// columns from the model.
		fireTableStructureChanged();
	}

	/**
	 * Shows midnight as 0000 of the day rather than 2400 of the day before.
	 */
	public void showTimeAsBeginningOfDay(boolean showTimeAsBeginning)
	{
		_showTimeAsBeginning = showTimeAsBeginning;
		// Every time cell changes its text, so all data is marked changed.
		fireTableDataChanged();
	}

	public void setEditable(boolean editable)
	{
		// Only the flag is stored; no table event is fired.
		_isEditable = editable;
	}

	/**
	 * @param isExtendable true to let data be entered past the last row
	 * @param numberBlankRows the empty rows kept after the last edited row
	 */
	public void setExtendable(boolean isExtendable, int numberBlankRows)
	{
		_isExtendable = isExtendable;
		// A table that is not extendable always keeps 0 blank rows, and a negative count is raised
		// to 0.
		_numberBlankRows = isExtendable ? Math.max(0, numberBlankRows) : 0;
	}

	/**
	 * @return the renderer of a cell; null for the table's own
	 */
	protected TableCellRenderer getCellRenderer(HecDataTable table, int row, int column)
	{
		// Null for data rows lets HecDataTable fall back to the renderer JTable picks itself.
		return row < _numberHeaderRows ? _headerRenderer : null;
	}

	/**
	 * @return the tool tip of a cell; null for none
	 */
	public String getToolTipText(int row, int column)
	{
		return null;
	}
}
