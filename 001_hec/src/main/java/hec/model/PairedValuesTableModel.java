/*
 * Connects a PairedValues to an editable table of two columns. setPairedValues loads each pair as
 * two ParamDouble cells tagged with the x and y parameter ids and the pairs' unit system.
 * setValueAt turns numbers typed into those columns into ParamDoubles in the table's unit system.
 * storeData reads each row back through number and keeps only the rows where both cells give valid
 * numbers. The parameter ids saved by setPairedValues are reused by setValueAt and storeData, so
 * both should come after a non-null setPairedValues.
 */
package hec.model;

import hec.data.ParamDouble;
import hec.data.Units;

import java.util.Vector;

import rma.swing.table.RmaTableModel;
import rma.util.RMAConst;
import rma.util.RMAIO;

/**
 * Shows a PairedValues as a table of two columns, the x and y values as ParamDouble cells
 * of the table's parameters and unit system; storeData takes the edited rows back.
 */
public class PairedValuesTableModel extends RmaTableModel
{
	/**
	 * Stays -1 until setPairedValues gets a non-null PairedValues; after that it tags new cells
	 * and is written back by storeData.
	 */
	private int _paramXId = -1;
	private int _paramYId = -1;
	/** a row is added below the last one as soon as the last one is filled in */
	private boolean _shouldAddBlankRows;

	public PairedValuesTableModel(String[] columnNames, boolean[] editable)
	{
		super(columnNames, new Object[0][0], editable);
	}

	public PairedValuesTableModel(String[] columnNames, PairedValues pv, boolean[] editable)
	{
		this(columnNames, editable);
		setPairedValues(pv);
	}

	public void setShouldAddBlankRows(boolean add)
	{
		_shouldAddBlankRows = add;
	}

	/**
	 * Replaces the rows with the pairs, and takes the parameters and unit system.
	 */
	public void setPairedValues(PairedValues pv)
	{
		// The row count from before the clear is kept so that the reload never leaves the table
		// with fewer rows than it had.
		int rows = getRowCount();
		setRowCount(0);
		// On null, only the rows are cleared; the parameter ids and unit system stay as they were.
		if (pv == null)
		{
			fireTableDataChanged();
			return;
		}
		_paramXId = pv.getParamXId();
		_paramYId = pv.getParamYId();
		setColumnParameters(new int[] { _paramXId, _paramYId });
		setUnitSystem(pv.getUnitSystem());
		for (int i = 0; i < pv.size(); i++)
		{
			Vector row = new Vector(2);
			row.add(new ParamDouble(pv.getXValue(i), _paramXId, pv.getUnitSystem()));
			row.add(new ParamDouble(pv.getYValue(i), _paramYId, pv.getUnitSystem()));
			addRow(row);
		}
		// With blank rows on, one empty row follows the pairs, so three pairs give four rows.
		if (_shouldAddBlankRows)
		{
			addRow(new Vector(2));
		}
		// the blank rows the table was given stay for entry
		while (getRowCount() < rows)
		{
			// Example: a table of 10 rows reloaded with 3 pairs and blank rows on has 4 rows after
			// the pairs, then gets 6 more empty rows here.
			addRow(new Vector(2));
		}
		fireTableDataChanged();
	}

	/**
	 * @return the number of the cell in the unit system; NEGATIVE_INFINITY for an empty cell
	 */
	double number(int row, int col, int unitSystem)
	{
		// A ParamDouble cell is converted only when its unit system differs from the one asked
		// for; any other cell is parsed from its text.
		Object value = super.getValueAt(row, col);
		if (value instanceof ParamDouble)
		{
			ParamDouble pd = (ParamDouble) value;
			// A ParamDouble holding an invalid value counts as empty, the same as a blank cell.
			if (!RMAConst.isValidValue(pd.getValue()))
			{
				return Double.NEGATIVE_INFINITY;
			}
			return pd.getUnitSystem() == unitSystem ? pd.getValue() : pd.convertToUnitSystem(unitSystem);
		}
		if (value == null || value.toString().trim().length() == 0)
		{
			return Double.NEGATIVE_INFINITY;
		}
		// Text that cannot be parsed gives the same NEGATIVE_INFINITY as an empty cell.
		return RMAIO.parseDouble(value.toString(), Double.NEGATIVE_INFINITY);
	}

	/**
	 * Replaces the pairs of the paired values with the rows whose x and y are both filled in,
	 * with the table's parameters and unit system.
	 */
	public void storeData(PairedValues pv)
	{
		// The old pairs are cleared first, so afterwards pv holds only the table's rows, with the
		// table's ids and unit system.
		pv.clearValues();
		pv.setParamXId(_paramXId);
		pv.setParamYId(_paramYId);
		pv.setUnitSystem(getUnitSystem());
		for (int r = 0; r < getRowCount(); r++)
		{
			// Both cells are read in the unit system just given to pv, so the numbers added match
			// the unit system pv reports.
			double x = number(r, 0, getUnitSystem());
			double y = number(r, 1, getUnitSystem());
			// A row with only one side filled in, or a blank row, is dropped instead of being
			// stored half-filled.
			if (RMAConst.isValidValue(x) && RMAConst.isValidValue(y))
			{
				pv.addPair(x, y);
			}
		}
	}

	/**
	 * @return a number typed into a cell of the model, in the unit system it shows, as a ParamDouble
	 * of the parameter in the model's unit system; any other value as it is
	 */
	static Object typedValue(RmaTableModel model, Object value, int paramId)
	{
		// A ParamDouble is not parsed again; it is given NEGATIVE_INFINITY here, while text is
		// parsed into a number.
		double typed = value instanceof ParamDouble ? Double.NEGATIVE_INFINITY : RMAIO.parseDouble(value, Double.NEGATIVE_INFINITY);
		// The typed number is read in the display unit system when that one is valid, and
		// otherwise in the model's own unit system, because that is the system the user sees while
		// typing.
		ParamDouble shown = new ParamDouble(typed, paramId, Units.isValidUnitsSystem(model.getDisplayUnitSystem()) ? model.getDisplayUnitSystem() : model.getUnitSystem());
		// It is then converted into the model's unit system, so typed cells share the unit system
		// that storeData gives to pv.
		return RMAConst.isValidValue(typed) ? new ParamDouble(shown.convertToUnitSystem(model.getUnitSystem()), paramId, model.getUnitSystem()) : value;
	}

	/**
	 * With blank rows on, filling an x or y cell of the last row adds one more empty row, so an
	 * empty row is always left for entry; a null value or an empty string adds none.
	 */
	public void setValueAt(Object value, int row, int col)
	{
		// a number typed into an x or y cell is kept as a ParamDouble of the column's parameter
		super.setValueAt(col > 1 ? value : typedValue(this, value, col == 0 ? _paramXId : _paramYId), row, col);
		// only the x and y cells fill in a row; a value shown past them (as a total) adds none
		if (_shouldAddBlankRows && col < 2 && row == getRowCount() - 1 && value != null && value.toString().length() > 0)
		{
			addRow(new Vector(getColumnCount()));
		}
	}
}
