/*
 * A table model storing rows as Vectors of cells, with column names in a parallel Vector.
 * Editability combines three layers: per-column flags in a list, a set of disabled row indexes,
 * and a set of disabled cells keyed by a packed row/column long. Because row and cell states are
 * keyed by row index, insertRow and removeRow shift them to stay with their rows. Rows shorter
 * than the column count are padded with nulls through justify, so column names must be set before
 * rows are added. It also stores column parameters, unit systems and a GMT offset for renderers to
 * read.
 */
package rma.swing.table;

import hec.data.Units;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import javax.swing.event.TableModelEvent;
import javax.swing.table.AbstractTableModel;

/**
 * The table model of RmaJTable: rows of cells (the Vector rows, a Vector of cells for each row)
 * with named columns. Each column can be enabled or disabled for editing (the boolean array of
 * the constructors), and single rows and cells can be disabled as well. It also holds the
 * parameter of each column and the unit system and time offset of the data, for the
 * RmaCellRenderers.
 */
@SuppressWarnings({ "serial", "rawtypes", "unchecked" })
public class RmaTableModel extends AbstractTableModel implements RmaTableModelInterface
{
	/**
	 * The rows, each a Vector of its cells.
	 */
	protected Vector rows = new Vector();
	/**
	 * The names of the columns.
	 */
	protected Vector columnNames = new Vector();
	// Indexed by column. Columns past the end of the list count as enabled.
	protected Vector<Boolean> m_colEnabled = new Vector<Boolean>();
	// Indexes of rows disabled for editing, shifted when rows are inserted or removed.
	protected Set<Integer> m_disabledRows = new HashSet<Integer>();
	// Keys built by cellKey for cells disabled one by one.
	protected Set<Long> m_disabledCells = new HashSet<Long>();
	// Class per column index. Columns without an entry report Object.
	protected Map<Integer, Class> m_columnClasses = new HashMap<Integer, Class>();
	protected int[] m_columnParameters = null;
	protected int m_unitSystem = 1;
	/**
	 * Integer.MIN_VALUE while the offset of the data's times is not known.
	 */
	protected int m_gmtOffset = Integer.MIN_VALUE;
	/**
	 * -1 while no display unit system has been chosen.
	 */
	protected int m_displayUnitSystem = -1;

	/**
	 * A model without columns or rows.
	 */
	public RmaTableModel()
	{
		super();
	}

	/**
	 * @param columnNames the names of the columns
	 * @param data the rows of cells
	 * @param colEnabled whether each column can be edited
	 */
	public RmaTableModel(Object[] columnNames, Object[][] data, boolean[] colEnabled)
	{
		// Names are set first because justify pads each row to the current column count.
		setNames(columnNames);
		for (int r = 0; data != null && r < data.length; r++)
		{
			Vector row = new Vector();
			if (data[r] != null)
			{
				for (int c = 0; c < data[r].length; c++)
				{
					row.add(data[r][c]);
				}
			}
			// A null row of data becomes a row of nulls, one for each column.
			rows.add(justify(row));
		}
		setColEnabled(colEnabled);
	}

	/**
	 * @param columnNames the names of the columns
	 * @param numRows the number of rows
	 * @param colEnabled whether each column can be edited
	 * @param initialValue the value of every cell, may be null
	 */
	public RmaTableModel(Object[] columnNames, int numRows, boolean[] colEnabled, Object initialValue)
	{
		setNames(columnNames);
		for (int r = 0; r < numRows; r++)
		{
			// A new row is padded to the column count, so the initial value fills every column.
			Vector row = justify(new Vector());
			if (initialValue != null)
			{
				for (int c = 0; c < row.size(); c++)
				{
					row.set(c, initialValue);
				}
			}
			rows.add(row);
		}
		setColEnabled(colEnabled);
	}

	/**
	 * @param columnNames the names of the columns
	 * @param data the rows, each a Vector of its cells
	 * @param colEnabled whether each column can be edited
	 */
	public RmaTableModel(Object[] columnNames, Vector data, boolean[] colEnabled)
	{
		setNames(columnNames);
		// The given Vector itself becomes the rows, and its row Vectors are padded in place.
		setRows(data);
		setColEnabled(colEnabled);
	}

	/**
	 * @param columnNames the names of the columns
	 * @param data the rows, each a Vector of its cells
	 * @param colEnabled whether each column can be edited, a Boolean for each column
	 */
	public RmaTableModel(Vector columnNames, Vector data, Vector colEnabled)
	{
		// The names are copied, but the data Vector is kept as is by setRows. Entries of
		// colEnabled that are not Booleans count as false.
		this.columnNames = columnNames == null ? new Vector() : new Vector(columnNames);
		setRows(data);
		for (int i = 0; colEnabled != null && i < colEnabled.size(); i++)
		{
			Object b = colEnabled.get(i);
			m_colEnabled.add(Boolean.valueOf(b instanceof Boolean && ((Boolean)b).booleanValue()));
		}
	}

	private void setNames(Object[] names)
	{
		columnNames = new Vector();
		for (int i = 0; names != null && i < names.length; i++)
		{
			columnNames.add(names[i]);
		}
	}

	private void setRows(Vector data)
	{
		rows = data == null ? new Vector() : data;
		for (int r = 0; r < rows.size(); r++)
		{
			justify((Vector)rows.get(r));
		}
	}

	/**
	 * @return the row, grown to have a cell for every column
	 */
	private Vector justify(Vector row)
	{
		// Only pads and never shortens. A row with more cells than columns keeps the extra cells.
		if (row.size() < getColumnCount())
		{
			row.setSize(getColumnCount());
		}
		return row;
	}

	private void setColEnabled(boolean[] colEnabled)
	{
		m_colEnabled.clear();
		if (colEnabled != null)
		{
			for (int i = 0; i < colEnabled.length; i++)
			{
				m_colEnabled.add(Boolean.valueOf(colEnabled[i]));
			}
		}
	}

	// -------------------------------------------------------------------
	// Columns
	// -------------------------------------------------------------------

	public int getRowCount()
	{
		return rows.size();
	}

	public int getColumnCount()
	{
		return columnNames.size();
	}

	@Override
	public String getColumnName(int column)
	{
		Object name = column >= 0 && column < columnNames.size() ? columnNames.get(column) : null;
		// A column with no name, or one out of range, gets the AbstractTableModel default, a
		// spreadsheet-style letter name.
		return name == null ? super.getColumnName(column) : name.toString();
	}

	public Object getValueAt(int row, int column)
	{
		Vector r = (Vector)rows.get(row);
		// Cells past the end of a short row read as null rather than throwing.
		return column < r.size() ? r.get(column) : null;
	}

	@Override
	public void setValueAt(Object value, int row, int column)
	{
		// a value for a row past the end adds the rows up to it
		int count = rows.size();
		// With 3 rows and row 5, rows 3, 4 and 5 are appended and one insert event covers 3 to 5.
		for (int i = count; i <= row; i++)
		{
			rows.add(justify(new Vector()));
		}
		if (row >= count)
		{
			fireTableRowsInserted(count, row);
		}
		// Padded again because rows set through setDataVector or getRow may have become shorter
		// than the columns.
		Vector r = justify((Vector)rows.get(row));
		r.set(column, value);
		fireTableCellUpdated(row, column);
	}

	/**
	 * @return the rows, each a Vector of its cells
	 */
	public Vector getDataVector()
	{
		return rows;
	}

	/**
	 * Replaces the rows and the column names.
	 */
	public void setDataVector(Vector data, Vector names)
	{
		// The names Vector is kept, not copied, so later changes to it by the caller change the
		// columns.
		columnNames = names == null ? new Vector() : names;
		setRows(data);
		fireTableStructureChanged();
	}

	/**
	 * Names the columns; the model gets as many columns as names.
	 */
	public void setColumnIdentifiers(Object[] names)
	{
		setNames(names);
		for (int r = 0; r < rows.size(); r++)
		{
			((Vector)rows.get(r)).setSize(getColumnCount());
		}
		fireTableStructureChanged();
	}

	public void setColumnIdentifiers(Vector names)
	{
		setColumnIdentifiers(names == null ? new Object[0] : names.toArray());
	}

	/**
	 * Gives the model the number of columns, dropping columns at the end or adding unnamed ones.
	 */
	public void setColumnCount(int count)
	{
		// New columns get null names and null cells. Removed columns lose their names and cells.
		columnNames.setSize(count);
		for (int r = 0; r < rows.size(); r++)
		{
			((Vector)rows.get(r)).setSize(count);
		}
		fireTableStructureChanged();
	}

	public void setColumnNames(String[] columnNames)
	{
		setColumnIdentifiers(columnNames);
	}

	public void setColumnNames(Vector columnNames)
	{
		setColumnIdentifiers(columnNames);
	}

	/**
	 * Renames one column; the table shows the new name in the column's header.
	 */
	public void setColumnName(int col, String name)
	{
		if (col < 0 || col >= columnNames.size())
		{
			return;
		}
		columnNames.set(col, name);
		// A HEADER_ROW event tells listeners the header changed rather than the rows.
		fireTableChanged(new TableModelEvent(this, TableModelEvent.HEADER_ROW));
	}

	public void setColumnClass(int columnIndex, Class c)
	{
		if (c == null)
		{
			m_columnClasses.remove(Integer.valueOf(columnIndex));
		}
		else
		{
			m_columnClasses.put(Integer.valueOf(columnIndex), c);
		}
	}

	@Override
	public Class getColumnClass(int columnIndex)
	{
		Class c = m_columnClasses.get(Integer.valueOf(columnIndex));
		return c != null ? c : Object.class;
	}

	/**
	 * Enables or disables a column for editing.
	 */
	public void setColEnabled(boolean colEnabled, int col)
	{
		if (col < 0)
		{
			return;
		}
		// Pads with enabled entries so columns between the old end and col stay editable.
		while (m_colEnabled.size() <= col)
		{
			m_colEnabled.add(Boolean.TRUE);
		}
		m_colEnabled.set(col, Boolean.valueOf(colEnabled));
	}

	/**
	 * @return whether the column can be edited; columns not given to the constructor can
	 */
	public boolean isColEnabled(int col)
	{
		if (col < 0 || col >= m_colEnabled.size())
		{
			return true;
		}
		return m_colEnabled.get(col).booleanValue();
	}

	// -------------------------------------------------------------------
	// Rows and cells
	// -------------------------------------------------------------------

	public void setRowEnabled(boolean rowEnabled, int row)
	{
		if (rowEnabled)
		{
			m_disabledRows.remove(Integer.valueOf(row));
		}
		else
		{
			m_disabledRows.add(Integer.valueOf(row));
		}
	}

	public boolean isRowEnabled(int row)
	{
		return !m_disabledRows.contains(Integer.valueOf(row));
	}

	/**
	 * Enables every row again.
	 */
	public void resetRowEnabled()
	{
		m_disabledRows.clear();
	}

	private static Long cellKey(int row, int col)
	{
		// Packs the row into the high 32 bits and the column into the low 32. The mask stops a
		// negative column from filling the row bits with sign bits. Row 2, column 5 gives
		// 0x0000000200000005.
		return Long.valueOf(((long)row << 32) | (col & 0xffffffffL));
	}

	public void setCellEnabled(boolean enabled, int row, int col)
	{
		if (enabled)
		{
			m_disabledCells.remove(cellKey(row, col));
		}
		else
		{
			m_disabledCells.add(cellKey(row, col));
		}
	}

	public boolean isCellEnabled(int row, int col)
	{
		return !m_disabledCells.contains(cellKey(row, col));
	}

	/**
	 * Enables again every cell that was disabled on its own with setCellEnabled.
	 */
	public void clearNonEditableCells()
	{
		m_disabledCells.clear();
	}

	/**
	 * A cell can be edited when its column, its row and the cell itself are enabled.
	 */
	@Override
	public boolean isCellEditable(int row, int col)
	{
		// All three layers must allow editing. Disabling any one of them blocks the cell.
		return isColEnabled(col) && isRowEnabled(row) && isCellEnabled(row, col);
	}

	/**
	 * Moves the row and cell states of the rows from the given row on by the shift, dropping
	 * those of removed rows.
	 */
	private void shiftRowStates(int fromRow, int shift)
	{
		// With a negative shift, states of rows from fromRow up to fromRow - shift - 1 are
		// dropped. Removing row 4 with shift -1 drops row 4's state and moves row 7's to row 6.
		// With a positive shift, nothing is dropped.
		Set<Integer> rows = new HashSet<Integer>();
		for (Iterator<Integer> it = m_disabledRows.iterator(); it.hasNext();)
		{
			int r = it.next().intValue();
			if (r < fromRow)
			{
				rows.add(Integer.valueOf(r));
			}
			else if (shift > 0 || r >= fromRow - shift)
			{
				rows.add(Integer.valueOf(r + shift));
			}
		}
		m_disabledRows = rows;
		Set<Long> cells = new HashSet<Long>();
		for (Iterator<Long> it = m_disabledCells.iterator(); it.hasNext();)
		{
			long key = it.next().longValue();
			// Unpacks a cellKey: the high half is the row and the low half, cast to int, is the
			// column.
			int r = (int)(key >> 32);
			int c = (int)key;
			if (r < fromRow)
			{
				cells.add(cellKey(r, c));
			}
			else if (shift > 0 || r >= fromRow - shift)
			{
				cells.add(cellKey(r + shift, c));
			}
		}
		m_disabledCells = cells;
	}

	/**
	 * Inserts a row; a null row is an empty one.
	 */
	public void insertRow(int row, Vector<?> rowData)
	{
		// States are shifted before the row goes in, so a disabled row 3 becomes row 4 when a row
		// is inserted at 3.
		shiftRowStates(row, 1);
		rows.insertElementAt(justify(rowData == null ? new Vector() : rowData), row);
		fireTableRowsInserted(row, row);
	}

	public void insertRow(int row, Object[] rowData)
	{
		insertRow(row, convertToVector(rowData));
	}

	/**
	 * Adds a row at the end; a null row is an empty one.
	 */
	public void addRow(Vector<?> rowData)
	{
		insertRow(getRowCount(), rowData);
	}

	public void addRow(Object[] rowData)
	{
		addRow(convertToVector(rowData));
	}

	private static Vector convertToVector(Object[] values)
	{
		Vector v = new Vector();
		for (int i = 0; values != null && i < values.length; i++)
		{
			v.add(values[i]);
		}
		return v;
	}

	public void removeRow(int row)
	{
		// The row is removed first and its states dropped after. shiftRowStates only touches the
		// state sets, so the order between the two does not matter.
		rows.removeElementAt(row);
		shiftRowStates(row, -1);
		fireTableRowsDeleted(row, row);
	}

	/**
	 * Gives the model the number of rows, dropping rows at the end or adding empty ones.
	 */
	public void setRowCount(int count)
	{
		int old = getRowCount();
		if (count == old)
		{
			return;
		}
		if (count < old)
		{
			// Truncating drops the trailing rows in one step, with a single delete event for the
			// removed range.
			rows.setSize(count);
			fireTableRowsDeleted(count, old - 1);
			return;
		}
		for (int r = old; r < count; r++)
		{
			rows.add(justify(new Vector()));
		}
		fireTableRowsInserted(old, count - 1);
	}

	/**
	 * The same as setRowCount.
	 */
	public void setNumRows(int count)
	{
		setRowCount(count);
	}

	public void deleteRow(int row)
	{
		removeRow(row);
	}

	public Vector getRow(int row)
	{
		return (Vector)rows.get(row);
	}

	/**
	 * Removes every row.
	 */
	public void clearAll()
	{
		// Row and cell states are cleared as well, so rows added later start fully enabled.
		setRowCount(0);
		m_disabledRows.clear();
		m_disabledCells.clear();
	}

	// -------------------------------------------------------------------
	// Parameters and units
	// -------------------------------------------------------------------

	public int getColumnParameter(int columnIndex)
	{
		// -1 when no parameters were set or the index is out of range.
		if (m_columnParameters == null || columnIndex < 0 || columnIndex >= m_columnParameters.length)
		{
			return -1;
		}
		return m_columnParameters[columnIndex];
	}

	public void setColumnParameters(int[] columnParameters)
	{
		// The array is kept, not copied.
		m_columnParameters = columnParameters;
	}

	public int getUnitSystem()
	{
		return m_unitSystem;
	}

	/**
	 * @throws IllegalArgumentException if the unit system is not valid
	 */
	public void setUnitSystem(int unitSystem)
	{
		// Rejects invalid systems with an exception, leaving the current value unchanged.
		if (!Units.isValidUnitsSystem(unitSystem))
		{
			throw new IllegalArgumentException("ERROR <RmaTableModel.setUnitSystem()> : Invalid UnitSystem");
		}
		m_unitSystem = unitSystem;
	}

	public int getDisplayUnitSystem()
	{
		return m_displayUnitSystem;
	}

	/**
	 * @throws IllegalArgumentException if the unit system is not valid
	 */
	public void setDisplayUnitsSystem(int system)
	{
		if (!Units.isValidUnitsSystem(system))
		{
			throw new IllegalArgumentException("ERROR <RmaTableModel.setDisplayUnitsSystem()> : Invalid UnitSystem");
		}
		m_displayUnitSystem = system;
	}

	public int getGmtOffset()
	{
		return m_gmtOffset;
	}

	public void setGmtOffset(int offset)
	{
		m_gmtOffset = offset;
	}
}
