/*
 * Copies a PairedValuesExt into table rows of ParamDouble cells, with x in column 0 and one column
 * per curve, and writes edited rows back with storeData. Cells are converted to the model's unit
 * system when read, and invalid or blank cells become NEGATIVE_INFINITY. With blank rows enabled,
 * the table keeps an empty last row for entering new data.
 */
package hec.model;

import hec.data.ParamDouble;

import java.util.Vector;

import rma.swing.table.RmaTableModel;
import rma.util.RMAConst;
import rma.util.RMAIO;

/**
 * Shows a PairedValuesExt as a table: the x values and a column for each curve; storeData
 * takes the edited rows back.
 */
public class PairedValuesExtTableModel extends RmaTableModel
{
	private int _paramXId = -1;
	private int _paramYId = -1;
	private boolean _shouldAddBlankRows;
	/** an empty y cell of a row is stored as undefined instead of leaving the row out */
	private boolean _saveEmptyYAsUndefined;

	public PairedValuesExtTableModel(String[] columnNames, boolean[] editable)
	{
		// Starts with no rows; setPairedValues fills them.
		super(columnNames, new Object[0][0], editable);
	}

	/**
	 * A model showing the paired values.
	 */
	public PairedValuesExtTableModel(String[] columnNames, PairedValuesExt pv, boolean[] editable)
	{
		this(columnNames, editable);
		setPairedValues(pv);
	}

	public void setShouldAddBlankRows(boolean add)
	{
		_shouldAddBlankRows = add;
	}

	public void setSaveEmptyYAsUndefined(boolean b)
	{
		_saveEmptyYAsUndefined = b;
	}

	public void setPairedValues(PairedValuesExt pv)
	{
		setRowCount(0);
		if (pv == null)
		{
			fireTableDataChanged();
			return;
		}
		_paramXId = pv.getParamXId();
		_paramYId = pv.getParamYId();
		int nc = pv.getNumberCurves();
		// Column 0 carries the x parameter and every curve column the y parameter, so each column
		// shows its own units.
		int[] params = new int[nc + 1];
		params[0] = _paramXId;
		for (int c = 1; c <= nc; c++)
		{
			params[c] = _paramYId;
		}
		setColumnParameters(params);
		setUnitSystem(pv.getUnitSystem());
		for (int i = 0; i < pv.size(); i++)
		{
			Vector row = new Vector(nc + 1);
			row.add(new ParamDouble(pv.getXValue(i), _paramXId, pv.getUnitSystem()));
			for (int c = 0; c < nc; c++)
			{
				double y = pv.getYValue(i, c);
				// Values RMAConst does not accept as valid are shown as an empty cell.
				row.add(RMAConst.isValidValue(y) ? (Object) new ParamDouble(y, _paramYId, pv.getUnitSystem()) : "");
			}
			addRow(row);
		}
		if (_shouldAddBlankRows)
		{
			// Gives the bottom of the table an empty row for typing a new entry.
			addRow(new Vector(nc + 1));
		}
		fireTableDataChanged();
	}

	private double number(int row, int col)
	{
		Object value = super.getValueAt(row, col);
		if (value instanceof ParamDouble)
		{
			ParamDouble pd = (ParamDouble) value;
			if (!RMAConst.isValidValue(pd.getValue()))
			{
				return Double.NEGATIVE_INFINITY;
			}
			// A cell held in another unit system is converted, so every number returned is in the
			// table's unit system.
			return pd.getUnitSystem() == getUnitSystem() ? pd.getValue() : pd.convertToUnitSystem(getUnitSystem());
		}
		if (value == null || value.toString().trim().length() == 0)
		{
			return Double.NEGATIVE_INFINITY;
		}
		// Text that does not parse also becomes NEGATIVE_INFINITY, the same as a blank cell.
		return RMAIO.parseDouble(value.toString(), Double.NEGATIVE_INFINITY);
	}

	/**
	 * Replaces the rows of the paired values with those whose x is filled in: a row needs all
	 * its y values unless empty ones are saved as undefined.
	 */
	public void storeData(PairedValuesExt pv)
	{
		// The curve count comes from the columns, so storeData relies on column 0 being x and
		// every other column being a curve.
		int nc = Math.max(0, getColumnCount() - 1);
		pv.clearValues();
		pv.setParamXId(_paramXId);
		pv.setParamYId(_paramYId);
		pv.setUnitSystem(getUnitSystem());
		// clearValues keeps the old curves, and setNumY then sets their count to the table's curve
		// columns.
		pv.setNumY(nc);
		for (int r = 0; r < getRowCount(); r++)
		{
			double x = number(r, 0);
			if (!RMAConst.isValidValue(x))
			{
				continue;
			}
			double[] y = new double[nc];
			boolean complete = true;
			for (int c = 0; c < nc; c++)
			{
				y[c] = number(r, c + 1);
				complete &= RMAConst.isValidValue(y[c]);
			}
			// With the flag set, an incomplete row is kept and its empty cells are stored as
			// NEGATIVE_INFINITY.
			if (complete || _saveEmptyYAsUndefined)
			{
				pv.addPair(x, y);
			}
		}
	}

	public void setValueAt(Object value, int row, int col)
	{
		super.setValueAt(PairedValuesTableModel.typedValue(this, value, col == 0 ? _paramXId : _paramYId), row, col);
		// Typing a non-empty value into the last row appends a new blank row, so there is always
		// one to fill; for example, editing row 2 of 3 rows adds row 3.
		if (_shouldAddBlankRows && row == getRowCount() - 1 && value != null && value.toString().length() > 0)
		{
			addRow(new Vector(getColumnCount()));
		}
	}
}
