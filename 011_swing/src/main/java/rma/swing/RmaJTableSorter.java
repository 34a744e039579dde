/*
 * Presents the wrapped table model in sorted row order. Every call that names a row first converts
 * the caller's sorted index to the model's own index with getMappedRow, then passes it on. Column,
 * unit-system and whole-table calls go to the model unchanged, since sorting reorders rows only.
 */
package rma.swing;

import java.util.Vector;

import rma.swing.table.RmaTableModelInterface;
import rma.swing.table.RmaTableSorter;

/**
 * Sorts the rows of an RmaTableModelInterface by a column, and is itself one, so that an
 * RmaJTable keeps working with its rows through it. Rows are addressed in sorted order.
 */
@SuppressWarnings({ "serial", "rawtypes" })
public class RmaJTableSorter extends RmaTableSorter implements RmaTableModelInterface
{
	public RmaJTableSorter(RmaTableModelInterface model)
	{
		super(model);
	}

	private RmaTableModelInterface rmaModel()
	{
		// The model field is inherited from RmaTableSorter and is set from the constructor
		// argument, so this cast holds for the model given there.
		return (RmaTableModelInterface)model;
	}

	public void addRow(Vector<?> rowData)
	{
		rmaModel().addRow(rowData);
	}

	public void insertRow(int rowIndex, Vector<?> rowData)
	{
		// An index at or past the end has no mapped row, so it appends instead. With three rows,
		// insertRow(3, data) adds a fourth row at the model's end.
		if (rowIndex >= getRowCount())
		{
			rmaModel().addRow(rowData);
		}
		else
		{
			rmaModel().insertRow(getMappedRow(rowIndex), rowData);
		}
	}

	public void deleteRow(int row)
	{
		rmaModel().deleteRow(getMappedRow(row));
	}

	public void clearAll()
	{
		rmaModel().clearAll();
	}

	/**
	 * @return the rows in sorted order
	 */
	public Vector getDataVector()
	{
		Vector rows = rmaModel().getDataVector();
		// When the model's size and this sorter's row count disagree, the row mapping is out of
		// step with the data, so the model's own order is returned.
		if (rows.size() != getRowCount())
		{
			return rows;
		}
		Vector sorted = new Vector(rows.size());
		for (int i = 0; i < rows.size(); i++)
		{
			// Position i of the result takes the model row that sorted row i maps to, giving a new
			// vector in display order.
			sorted.add(rows.get(getMappedRow(i)));
		}
		return sorted;
	}

	public Vector getRow(int rowIndex)
	{
		return rmaModel().getRow(getMappedRow(rowIndex));
	}

	public void setColumnNames(String[] columnNames)
	{
		rmaModel().setColumnNames(columnNames);
	}

	public void setColumnClass(int columnIndex, Class c)
	{
		rmaModel().setColumnClass(columnIndex, c);
	}

	public void setColEnabled(boolean colEnabled, int col)
	{
		rmaModel().setColEnabled(colEnabled, col);
	}

	public void setRowEnabled(boolean rowEnabled, int row)
	{
		// Only the row is remapped here, because column enable states apply to all rows alike.
		rmaModel().setRowEnabled(rowEnabled, getMappedRow(row));
	}

	public void resetRowEnabled()
	{
		rmaModel().resetRowEnabled();
	}

	public int getColumnParameter(int columnIndex)
	{
		return rmaModel().getColumnParameter(columnIndex);
	}

	public void setColumnParameters(int[] columnParameters)
	{
		rmaModel().setColumnParameters(columnParameters);
	}

	public int getUnitSystem()
	{
		return rmaModel().getUnitSystem();
	}

	public void setUnitSystem(int unitSystem)
	{
		rmaModel().setUnitSystem(unitSystem);
	}

	public int getDisplayUnitSystem()
	{
		return rmaModel().getDisplayUnitSystem();
	}

	public void setDisplayUnitsSystem(int system)
	{
		rmaModel().setDisplayUnitsSystem(system);
	}

	public int getGmtOffset()
	{
		return rmaModel().getGmtOffset();
	}
}
