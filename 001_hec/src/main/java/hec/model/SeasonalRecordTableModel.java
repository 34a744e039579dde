/*
 * Fills an editable table from a SeasonalRecord or SeasonalRecordExt and writes the edits back.
 * fill orders the dates so the table begins at the given start day, adds date cells through
 * addTimeCells and value cells as ParamDouble, and keeps the panel's disabled rows and cells.
 * storeData reads the rows back through rowTime and number, sorts them by seasonal time and
 * replaces the record's arrays. A subclass changes the time columns by overriding
 * getTimeColumnCount, addTimeCells and rowTime together.
 */
package hec.model;

import hec.data.ParamDouble;
import hec.heclib.util.HecTime;

import java.util.Arrays;
import java.util.Set;
import java.util.Vector;

import rma.swing.table.RmaTableModel;
import rma.util.RMAConst;
import rma.util.RMAIO;

/**
 * Shows a seasonal record as a table: a row for each date ("01Jan"), beginning with the date
 * the year starts on, and the value (or, for a SeasonalRecordExt, the value of each curve);
 * storeData takes the edited rows back.
 */
public class SeasonalRecordTableModel extends RmaTableModel
{
	/**
	 * This is the parameter of the record last shown; fill tags the value columns and their
	 * ParamDoubles with it.
	 */
	protected int _parameterId = -1;

	public SeasonalRecordTableModel()
	{
		super();
	}

	public SeasonalRecordTableModel(String[] columnNames, boolean[] editable)
	{
		super(columnNames, new Object[0][0], editable);
	}

	/**
	 * @return the number of columns before the values (the date)
	 */
	protected int getTimeColumnCount()
	{
		return 1;
	}

	/**
	 * @return the cells of the time of a row: the date
	 */
	protected void addTimeCells(Vector row, HecTime time)
	{
		// The date comes from the minutes alone, so this column never shows a time of day.
		row.add(SeasonalRecord.dateString((int) time.getMinutes()));
	}

	/**
	 * @return the seasonal time of the time cells of a row, Integer.MIN_VALUE when empty
	 */
	protected int rowTime(int row)
	{
		Object date = super.getValueAt(row, 0);
		if (date == null || date.toString().trim().length() == 0)
		{
			return Integer.MIN_VALUE;
		}
		// An unreadable date gives Integer.MIN_VALUE below, the same as an empty cell.
		HecTime t = new HecTime(date.toString().trim());
		if (!t.isDateDefined())
		{
			return Integer.MIN_VALUE;
		}
		return SeasonalRecord.seasonalTime(t);
	}

	/**
	 * @return the order in which the dates are shown: from the start of the year on
	 */
	private Integer[] order(int[] times, String startDay)
	{
		int start = 0;
		if (startDay != null && startDay.trim().length() > 0)
		{
			HecTime t = startTime(startDay);
			if (t.isDateDefined())
			{
				start = SeasonalRecord.seasonalTime(t);
			}
		}
		// These are copied into finals so the comparator lambda can use them.
		final int s = start;
		final int[] tt = times;
		Integer[] order = new Integer[times.length];
		for (int i = 0; i < order.length; i++)
		{
			order[i] = Integer.valueOf(i);
		}
		// Sorting by the time since the start day moves dates before it to the end: with start s,
		// a date at s - 1440 shifts to a year minus 1440 and sorts last.
		Arrays.sort(order, (a, b) -> Integer.compare(shift(tt[a.intValue()], s), shift(tt[b.intValue()], s)));
		return order;
	}

	/**
	 * @return the start day, "01Oct" or with its time of day, "01Oct 0000"
	 */
	private static HecTime startTime(String startDay)
	{
		String[] parts = startDay.trim().split("\\s+");
		// Without a time part, only the date is parsed.
		return parts.length > 1 ? new HecTime(parts[0], parts[1]) : new HecTime(parts[0]);
	}

	private static int shift(int time, int start)
	{
		int t = time - start;
		// A date before the start wraps around by one year, so every shift lies between 0 and a
		// year.
		return t < 0 ? t + SeasonalRecord.MINUTES_PER_YEAR : t;
	}

	private void fill(int[] times, double[][] values, int unitSystem, String startDay)
	{
		// The old row count is kept so the table does not shrink below the rows it had.
		int rowCount = getRowCount();
		// emptying and inserting the rows moves the cells the panel disabled: they are put back where it
		// put them
		Set<Integer> disabledRows = m_disabledRows;
		Set<Long> disabledCells = m_disabledCells;
		setRowCount(0);
		setUnitSystem(unitSystem);
		Integer[] order = order(times, startDay);
		int nc = getColumnCount() - getTimeColumnCount();
		int[] params = new int[getColumnCount()];
		Arrays.fill(params, _parameterId);
		for (int i = 0; i < getTimeColumnCount(); i++)
		{
			// The time columns carry no parameter, which is -1.
			params[i] = -1;
		}
		setColumnParameters(params);
		for (int k = 0; k < order.length; k++)
		{
			int i = order[k].intValue();
			Vector row = new Vector();
			HecTime t = new HecTime();
			t.set(times[i]);
			addTimeCells(row, t);
			// At least one value is added even when the model has no value columns, and never more
			// than the date's row holds.
			for (int c = 0; c < Math.max(nc, 1) && c < values[i].length; c++)
			{
				double v = values[i][c];
				// Undefined values show as empty cells, not as a number.
				row.add(RMAConst.isValidValue(v) ? (Object) new ParamDouble(v, _parameterId, unitSystem) : "");
			}
			addRow(row);
		}
		// the start day heads the table (the tables fix its date there) and the rows the table
		// had stay for entry
		HecTime start = startTime(startDay == null ? "" : startDay);
		// The start row is added only when the first date differs from it, so a record that
		// already begins there gets no second row.
		if (start.isDateDefined() && (getRowCount() == 0 || rowTime(0) != SeasonalRecord.seasonalTime(start)))
		{
			Vector row = new Vector();
			addTimeCells(row, start);
			insertRow(0, row);
		}
		setRowCount(Math.max(getRowCount(), rowCount));
		m_disabledRows = disabledRows;
		m_disabledCells = disabledCells;
		// Listeners are told once, after all the rows have changed.
		fireTableDataChanged();
	}

	/**
	 * Replaces the rows with the dates and values of the record, from the start day on.
	 */
	public void setSeasonalRecord(SeasonalRecord record, String startDay)
	{
		_parameterId = record.getParameterId();
		double[] v = record.getDataArray();
		// Each value becomes a one-curve row, so both kinds of record go through fill.
		double[][] values = new double[v.length][1];
		for (int i = 0; i < v.length; i++)
		{
			values[i][0] = v[i];
		}
		fill(record.getTimeArray(), values, record.getUnitSystem(), startDay);
	}

	public void setSeasonalRecord(SeasonalRecordExt record, String startDay)
	{
		_parameterId = record.getParameterId();
		fill(record.getTimeArray(), record.getDataArray(), record.getUnitSystem(), startDay);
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
			// A value in another unit system is converted to the table's, so every value stored
			// shares getUnitSystem.
			return pd.getUnitSystem() == getUnitSystem() ? pd.getValue() : pd.convertToUnitSystem(getUnitSystem());
		}
		if (value == null || value.toString().trim().length() == 0)
		{
			return Double.NEGATIVE_INFINITY;
		}
		// Typed text that does not parse reads as NEGATIVE_INFINITY.
		return RMAIO.parseDouble(value.toString(), Double.NEGATIVE_INFINITY);
	}

	/**
	 * @return the rows with a date, in the order of their dates: [row index]
	 */
	private Integer[] filledRows()
	{
		Vector rows = new Vector();
		for (int r = 0; r < getRowCount(); r++)
		{
			if (rowTime(r) != Integer.MIN_VALUE)
			{
				rows.add(Integer.valueOf(r));
			}
		}
		Integer[] order = (Integer[]) rows.toArray(new Integer[rows.size()]);
		// Sorting by seasonal time gives setArrays dates in ascending order, whatever order the
		// rows were edited in; rowTime is worked out again in each comparison.
		Arrays.sort(order, (a, b) -> Integer.compare(rowTime(a.intValue()), rowTime(b.intValue())));
		return order;
	}

	/**
	 * Replaces the dates and values of the record with the rows that have both.
	 */
	public void storeData(SeasonalRecord record)
	{
		Integer[] rows = filledRows();
		int[] times = new int[rows.length];
		double[] values = new double[rows.length];
		int n = 0;
		for (int k = 0; k < rows.length; k++)
		{
			int r = rows[k].intValue();
			double v = number(r, getTimeColumnCount());
			// Rows with a date but no valid value are left out; n counts the pairs kept and trims
			// the arrays.
			if (RMAConst.isValidValue(v))
			{
				times[n] = rowTime(r);
				values[n] = v;
				n++;
			}
		}
		record.setArrays(Arrays.copyOf(times, n), Arrays.copyOf(values, n));
		// The unit system is set without any conversion, because number already gave the values in
		// the table's units.
		record.setUnitSystem(getUnitSystem());
	}

	/**
	 * Replaces the dates and values of the record with the rows that have a date; an empty
	 * value is stored undefined.
	 */
	public void storeData(SeasonalRecordExt record)
	{
		Integer[] rows = filledRows();
		int nc = Math.max(0, getColumnCount() - getTimeColumnCount());
		int[] times = new int[rows.length];
		double[][] values = new double[rows.length][nc];
		for (int k = 0; k < rows.length; k++)
		{
			int r = rows[k].intValue();
			times[k] = rowTime(r);
			for (int c = 0; c < nc; c++)
			{
				// Empty or invalid cells are stored as NEGATIVE_INFINITY, so every date keeps
				// every curve column.
				values[k][c] = number(r, getTimeColumnCount() + c);
			}
		}
		record.setArrays(times, values);
		record.setUnitSystem(getUnitSystem());
	}
}
