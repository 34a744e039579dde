/*
 * A sorting view over another TableModel. An index array maps each view row to a row of the
 * wrapped model, and every read, write and editability check goes through that mapping. The sorter
 * listens to the wrapped model. When rows are inserted, deleted or restructured, it rebuilds the
 * mapping in model order and re-sorts by the last sorted column. Plain cell updates keep the
 * current order. Clicking a column header calls sortByColumn, which sorts the index array with a
 * stable object sort.
 */
package rma.swing.table;

import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Date;

import javax.swing.JTable;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

/**
 * A table model that shows the rows of another model sorted by a column. A click on a column
 * header of the table sorts by that column, ascending, or descending with Shift held. After the
 * rows of the wrapped model are replaced, reallocateIndexes must be called.
 */
@SuppressWarnings({ "serial", "rawtypes", "unchecked" })
public class RmaTableSorter extends AbstractTableModel implements TableModelListener
{
	protected TableModel model;
	// indexes[viewRow] is the row of the wrapped model shown there. It starts as the identity
	// mapping.
	protected int[] indexes = new int[0];
	// -1 while the rows are in model order.
	protected int sortingColumn = -1;
	protected boolean ascending = true;

	public RmaTableSorter(TableModel model)
	{
		setModel(model);
	}

	public TableModel getModel()
	{
		return model;
	}

	public void setModel(TableModel model)
	{
		if (this.model != null)
		{
			// Detaches from the old model so its events no longer reach this sorter.
			this.model.removeTableModelListener(this);
		}
		this.model = model;
		model.addTableModelListener(this);
		reallocateIndexes();
		fireTableStructureChanged();
	}

	/**
	 * Shows the rows of the wrapped model in their own order again, for its current number of
	 * rows.
	 */
	public void reallocateIndexes()
	{
		int rowCount = model.getRowCount();
		indexes = new int[rowCount];
		for (int row = 0; row < rowCount; row++)
		{
			indexes[row] = row;
		}
		// Forgets the sort column, since the identity mapping is no longer sorted.
		sortingColumn = -1;
	}

	/**
	 * @return whether the last sort was ascending
	 */
	public boolean ascending()
	{
		return ascending;
	}

	/**
	 * @return the row of the wrapped model shown in the row
	 */
	public int getMappedRow(int row)
	{
		// Rows outside the mapping pass through unchanged.
		return row >= 0 && row < indexes.length ? indexes[row] : row;
	}

	public void tableChanged(TableModelEvent e)
	{
		// A rebuild is needed when the row count differs from the mapping, when rows are inserted
		// or deleted, or on a structure or header change. Only in-place updates of a same-size
		// model skip it.
		if (indexes.length != model.getRowCount() || e.getType() != TableModelEvent.UPDATE
				|| e.getFirstRow() == TableModelEvent.HEADER_ROW)
		{
			// Saved because reallocateIndexes resets sortingColumn. The sort is reapplied only if
			// that column still exists.
			int column = sortingColumn;
			reallocateIndexes();
			if (column >= 0 && column < model.getColumnCount())
			{
				sort(column);
			}
			// A header or structure change is passed on as a HEADER_ROW event. Other changes are
			// passed on as a change to every row, from 0 to Integer.MAX_VALUE.
			fireTableChanged(new TableModelEvent(this, e.getFirstRow() == TableModelEvent.HEADER_ROW ? TableModelEvent.HEADER_ROW : 0,
					e.getFirstRow() == TableModelEvent.HEADER_ROW ? TableModelEvent.HEADER_ROW : Integer.MAX_VALUE));
			return;
		}
		// Cell updates are passed on as a change to all rows, because the changed model row may be
		// shown at any view row.
		fireTableChanged(new TableModelEvent(this));
	}

	/**
	 * Compares the values of two rows of the wrapped model in the column: numbers, dates and
	 * booleans by value, other values by their text. Empty cells come first.
	 */
	protected int compareRowsByColumn(int row1, int row2, int column)
	{
		Object o1 = model.getValueAt(row1, column);
		Object o2 = model.getValueAt(row2, column);
		// Nulls sort before any value, and two nulls are equal.
		if (o1 == null && o2 == null)
		{
			return 0;
		}
		if (o1 == null)
		{
			return -1;
		}
		if (o2 == null)
		{
			return 1;
		}
		if (o1 instanceof Number && o2 instanceof Number)
		{
			// Mixed number types compare by value, so an Integer 3 is greater than a Double 2.5.
			return Double.compare(((Number)o1).doubleValue(), ((Number)o2).doubleValue());
		}
		if (o1 instanceof Date && o2 instanceof Date)
		{
			return ((Date)o1).compareTo((Date)o2);
		}
		if (o1 instanceof Boolean && o2 instanceof Boolean)
		{
			return Boolean.compare(((Boolean)o1).booleanValue(), ((Boolean)o2).booleanValue());
		}
		// compareTo is only used between values of the same class, which avoids a
		// ClassCastException between different Comparables.
		if (o1 instanceof Comparable && o1.getClass() == o2.getClass())
		{
			return ((Comparable)o1).compareTo(o2);
		}
		// Anything else falls back to its text, ignoring case, so "apple" sorts before "Banana".
		return o1.toString().compareToIgnoreCase(o2.toString());
	}

	private void sort(int column)
	{
		// Boxed so Arrays.sort uses its stable object sort. Rows with equal values keep their
		// current order, the model order right after a reallocation.
		Integer[] rows = new Integer[indexes.length];
		for (int i = 0; i < rows.length; i++)
		{
			rows[i] = Integer.valueOf(indexes[i]);
		}
		final int col = column;
		java.util.Arrays.sort(rows, new java.util.Comparator<Integer>()
		{
			public int compare(Integer a, Integer b)
			{
				int result = compareRowsByColumn(a.intValue(), b.intValue(), col);
				// Descending order negates the comparison, so nulls end up last.
				return ascending ? result : -result;
			}
		});
		for (int i = 0; i < rows.length; i++)
		{
			indexes[i] = rows[i].intValue();
		}
		sortingColumn = column;
	}

	/**
	 * Sorts the rows by the values of a column.
	 */
	public void sortByColumn(int column, boolean ascending)
	{
		this.ascending = ascending;
		// Rebuilds the mapping first if the model's row count changed without an event.
		if (indexes.length != model.getRowCount())
		{
			reallocateIndexes();
		}
		sort(column);
		fireTableChanged(new TableModelEvent(this));
	}

	/**
	 * Sorts by a column when its header is clicked: ascending, or descending with Shift held.
	 */
	public void addMouseListenerToHeaderInTable(JTable table)
	{
		final JTable tableView = table;
		tableView.setColumnSelectionAllowed(false);
		MouseAdapter listMouseListener = new MouseAdapter()
		{
			@Override
			public void mouseClicked(MouseEvent e)
			{
				TableColumnModel columnModel = tableView.getColumnModel();
				int viewColumn = columnModel.getColumnIndexAtX(e.getX());
				// Ignores clicks outside any column and double clicks, so only single clicks sort.
				if (viewColumn < 0 || e.getClickCount() != 1)
				{
					return;
				}
				int column = tableView.convertColumnIndexToModel(viewColumn);
				if (column != -1)
				{
					boolean shift = (e.getModifiersEx() & InputEvent.SHIFT_DOWN_MASK) != 0;
					if (tableView.isEditing())
					{
						// Stops the edit before the rows move, so the edited value is written to
						// the row it was typed in.
						tableView.getCellEditor().stopCellEditing();
					}
					sortByColumn(column, !shift);
				}
			}
		};
		JTableHeader th = tableView.getTableHeader();
		th.addMouseListener(listMouseListener);
	}

	public int getRowCount()
	{
		// Uses the smaller count, so a model that grew or shrank before its event arrived never
		// gives the table a row index outside the mapping.
		return model == null ? 0 : Math.min(indexes.length, model.getRowCount());
	}

	public int getColumnCount()
	{
		return model == null ? 0 : model.getColumnCount();
	}

	@Override
	public String getColumnName(int column)
	{
		return model.getColumnName(column);
	}

	@Override
	public Class getColumnClass(int column)
	{
		return model.getColumnClass(column);
	}

	@Override
	public boolean isCellEditable(int row, int column)
	{
		return model.isCellEditable(getMappedRow(row), column);
	}

	public Object getValueAt(int row, int column)
	{
		return model.getValueAt(getMappedRow(row), column);
	}

	@Override
	public void setValueAt(Object value, int row, int column)
	{
		model.setValueAt(value, getMappedRow(row), column);
	}
}
