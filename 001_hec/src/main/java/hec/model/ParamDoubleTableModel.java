/*
 * Stores rows of cells as given and presents cells in columns that have a parameter as ParamDouble
 * values when they are read. The three setData forms all end in the Vector form, which replaces
 * every row. getValueAt converts text or plain numbers at read time, so the stored cells are never
 * rewritten.
 */
package hec.model;

import hec.data.ParamDouble;

import java.util.Vector;

import rma.swing.table.RmaTableModel;
import rma.util.RMAConst;
import rma.util.RMAIO;

/**
 * A table of numbers with a parameter for each column: cells are ParamDouble values in the
 * table's unit system, so that the table can show them in the display units. A column whose
 * parameter is -1 holds plain values (labels, counters).
 */
public class ParamDoubleTableModel extends RmaTableModel
{
	public ParamDoubleTableModel(String[] columnNames, int[] columnParameters, boolean[] editable)
	{
		super(columnNames, new Object[0][0], editable);
		setColumnParameters(columnParameters);
	}

	/**
	 * Replaces the rows.
	 */
	public void setData(Object[][] data)
	{
		// Each row is copied into a new Vector; a null array gives an empty table.
		Vector rowsData = new Vector();
		for (int r = 0; data != null && r < data.length; r++)
		{
			Vector row = new Vector();
			for (int c = 0; c < data[r].length; c++)
			{
				row.add(data[r][c]);
			}
			rowsData.add(row);
		}
		setData(rowsData);
	}

	public void setData(String[][] data)
	{
		// The cast sends string rows down the Object[][] path, so all three forms load the same
		// way.
		setData((Object[][]) data);
	}

	/**
	 * Replaces the rows, each a Vector of cells.
	 */
	public void setData(Vector data)
	{
		setRowCount(0);
		for (int r = 0; data != null && r < data.size(); r++)
		{
			Object row = data.get(r);
			// An element that is not a Vector becomes an empty row, so the row count always equals
			// data.size().
			addRow(row instanceof Vector ? (Vector) row : new Vector());
		}
		fireTableDataChanged();
	}

	/**
	 * @return the cell; in a column with a parameter, as a ParamDouble of the column's
	 * parameter in the table's unit system (undefined for an empty cell)
	 */
	public Object getValueAt(int row, int col)
	{
		Object value = super.getValueAt(row, col);
		int param = getColumnParameter(col);
		if (param == -1 || value instanceof ParamDouble)
		{
			return value;
		}
		// An empty cell, text that cannot be parsed, or a parsed value that fails isValidValue all
		// become UNDEFINED, so a parameter column always yields a ParamDouble and never null.
		double d = value == null || value.toString().trim().length() == 0 ? ParamDouble.UNDEFINED
				: RMAIO.parseDouble(value.toString(), ParamDouble.UNDEFINED);
		if (!RMAConst.isValidValue(d))
		{
			d = ParamDouble.UNDEFINED;
		}
		return new ParamDouble(d, param, getUnitSystem());
	}
}
