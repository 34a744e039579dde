/*
 * Keeps curves in step with a table: setData or setMultipleColumnData registers this object as a
 * listener on the table's model and names the columns, readTable rebuilds xdata, ydata and the
 * per-curve point counts in _rowData, and every later table change repeats the read. The value
 * getters return copies trimmed to those counts, and getBounds caches its result until the next
 * read. Subclasses turn on step mode by overriding isStepData.
 */
package hec.gfx2d;

import hec.heclib.util.HecTime;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

import rma.swing.RmaJTable;
import rma.swing.table.RmaTableModelInterface;
import rma.util.RMAConst;
import rma.util.RMAIO;

/**
 * Curves read from the columns of a table: each curve pairs an x column with a y column. The data
 * are read again whenever the table's values change. With a time x axis (type 1) the x column
 * holds dates (or month names), read as minutes; otherwise both columns hold numbers. A blank or
 * unreadable cell is read as undefined, so that the columns stay paired by row, and leaves a gap;
 * a blank value of steps leaves a gap over its step.
 */
public class SimpleJTableData extends G2dData implements G2dObject, TableModelListener
{
	/**
	 * One array per x column and per y column, not per curve; curve c uses x column min(c, last)
	 * and y column min(c, last).
	 */
	public double[][] xdata = null;
	public double[][] ydata = null;
	/** the number of points read for each curve */
	public int[] _rowData = null;
	public RmaJTable _table = null;
	protected int[] _xColumns = null;
	protected int[] _yColumns = null;
	protected int _startRow = 0;
	protected String[] _curveNames = null;
	/** whether the values are handed on (to tables and containers) with y first */
	protected boolean _reversedPairs = true;
	/** the column holding the time of day of the dates of the x column, -1 for none */
	protected int _timeColumn = -1;

	public SimpleJTableData()
	{
		super();
		name = "Table Data";
	}

	/**
	 * Plots column ycol against column xcol of the table; a null table or negative columns leave
	 * the data set empty until a table is given.
	 */
	public void setData(RmaJTable table, int xcol, int ycol)
	{
		// This overload has no time-of-day column.
		_timeColumn = -1;
		if (table == null || xcol < 0 || ycol < 0)
		{
			// The listener still moves to the given table, but with no columns readTable does
			// nothing.
			setTable(table);
			_xColumns = null;
			_yColumns = null;
			clearArrays();
			return;
		}
		setMultipleColumnData(table, new int[] {xcol}, new int[] {ycol});
	}

	/**
	 * Plots each of the y columns as a curve against the time read from the x columns of the row:
	 * the date from the first and, when there is a second, the time of day from it.
	 */
	public void setData(RmaJTable table, int[] xcols, int[] ycols)
	{
		// Only the first x column is read as dates and the second becomes the time-of-day column;
		// example: xcols {0, 1} and ycols {2, 3} give two curves timed from columns 0 and 1.
		_timeColumn = xcols.length > 1 ? xcols[1] : -1;
		setMultipleColumnData(table, new int[] {xcols[0]}, ycols);
	}

	/**
	 * Plots a curve for each x column and each y column, pairing the columns of the same index;
	 * the side with fewer columns pairs its last column with the rest of the other's.
	 */
	public void setMultipleColumnData(RmaJTable table, int[] xcols, int[] ycols)
	{
		setTable(table);
		_yColumns = ycols;
		_xColumns = xcols;
		// The first read happens here; later reads come from tableChanged.
		readTable();
	}

	void setTable(RmaJTable table)
	{
		// Returning early for the same table keeps the listener from being added twice.
		if (_table == table)
		{
			return;
		}
		if (_table != null)
		{
			_table.getModel().removeTableModelListener(this);
		}
		_table = table;
		if (_table != null)
		{
			_table.getModel().addTableModelListener(this);
		}
	}

	public void tableChanged(TableModelEvent e)
	{
		// Any model change, structural or not, triggers a full reread.
		readTable();
	}

	void clearArrays()
	{
		xdata = null;
		ydata = null;
		_rowData = null;
		bounds = null;
		setChanged();
		notifyObservers("reset data");
	}

	/**
	 * Reads the curves from the table again.
	 */
	protected void readTable()
	{
		if (_table == null || _yColumns == null || _xColumns == null || _xColumns.length == 0 || _yColumns.length == 0)
		{
			return;
		}
		int rows = _table.getRowCount();
		// In step mode a row can take two slots; the one extra slot holds the closing date added
		// below.
		int size = isStepData() ? 2 * rows + 1 : rows + 1;
		// Example: one x column and three y columns give three curves, all on x column 0.
		int ncurves = Math.max(_xColumns.length, _yColumns.length);
		double[][] x = new double[_xColumns.length][];
		double[][] y = new double[_yColumns.length][];
		int[] counts = new int[ncurves];
		int[] xcounts = new int[x.length];
		int[] ycounts = new int[y.length];
		for (int i = 0; i < x.length; i++)
		{
			x[i] = new double[size];
			xcounts[i] = fillData(_table, x[i], _xColumns[i], 1, isStepData());
		}
		for (int i = 0; i < y.length; i++)
		{
			y[i] = new double[size];
			ycounts[i] = fillData(_table, y[i], _yColumns[i], 0, isStepData());
		}
		for (int i = 0; isStepData() && (getXAxisType() == 1 || getXAxisType() == 2) && i < x.length; i++)
		{
			// the dates of a year's steps: the last value holds until a year after the first date
			if (xcounts[i] > 0 && xcounts[i] == ycounts[Math.min(i, y.length - 1)] - 1)
			{
				x[i][xcounts[i]] = x[i][0] + 525600;
				xcounts[i]++;
			}
		}
		for (int c = 0; c < ncurves; c++)
		{
			// A curve has as many points as the shorter of its two columns.
			counts[c] = Math.min(xcounts[Math.min(c, x.length - 1)], ycounts[Math.min(c, y.length - 1)]);
		}
		if (_table.getModel() instanceof RmaTableModelInterface)
		{
			// an axis named with "%S" shows the units of its column's parameter, as the header does
			RmaTableModelInterface model = (RmaTableModelInterface)_table.getModel();
			// Parameter ids come from the first x and y columns only; a negative id keeps the
			// earlier one.
			if (model.getColumnParameter(_xColumns[0]) >= 0)
			{
				setXParameterId(model.getColumnParameter(_xColumns[0]));
			}
			if (model.getColumnParameter(_yColumns[0]) >= 0)
			{
				setYParameterId(model.getColumnParameter(_yColumns[0]));
			}
			setUnitSystem(model.getUnitSystem());
		}
		// The fields are set only after all arrays are built, so observers see one consistent
		// state.
		xdata = x;
		ydata = y;
		_rowData = counts;
		bounds = null;
		setChanged();
		notifyObservers("reset data");
	}

	/**
	 * Whether each value is held over its interval (drawn as steps).
	 */
	protected boolean isStepData()
	{
		// Subclasses return true for step data.
		return false;
	}

	/**
	 * Reads one column into data from the start row on and returns the number of values read, up
	 * to the last defined one; a blank or unreadable cell is undefined and keeps its row.
	 * tColumn is 1 for the x column and 0 for a y column. An x column on a time axis holds dates,
	 * read as minutes (on a seasonal axis, minutes from the start of the year, 01Jan at 1440); a
	 * month name is read as the first of that month. In step mode each y value is written twice
	 * and each x after the first too, so that a value holds until the next x; a blank y cell there
	 * is undefined, a gap over its step.
	 */
	protected int fillData(RmaJTable table, double[] data, int column, int tColumn, boolean mode)
	{
		// n counts the slots written; defined is n just after the last defined value, so trailing
		// blanks are dropped while inner blanks stay.
		int n = 0;
		int defined = 0;
		boolean dates = tColumn == 1 && (getXAxisType() == 1 || getXAxisType() == 2);
		// Stops at the end of the table or when data is full.
		for (int i = _startRow; i < table.getRowCount() && n < data.length; i++)
		{
			Object cell = table.getValueAt(i, column);
			double value = RMAConst.UNDEF_DOUBLE;
			if (cell == null || cell.toString().trim().length() == 0)
			{
				// a blank cell keeps its row, undefined, so that the columns stay paired by row
			}
			else if (dates)
			{
				HecTime time;
				if (cell instanceof HecTime)
				{
					time = (HecTime)cell;
				}
				else
				{
					time = new HecTime();
					Object timeOfDay = _timeColumn >= 0 ? table.getValueAt(i, _timeColumn) : null;
					if (timeOfDay != null && timeOfDay.toString().trim().length() > 0)
					{
						time.set(cell.toString(), timeOfDay.toString());
					}
					else if (time.set(cell.toString()) != 0)
					{
						// a month name alone ("Jan") is the first of that month
						time.set("01" + cell.toString().trim());
					}
				}
				// A date that cannot be read stays undefined.
				if (time.isDateDefined())
				{
					// Example on a seasonal axis: 02Jan at 06:00 is 2 × 1440 + 360 = 3240.
					value = getXAxisType() == 1 ? time.value() : time.dayOfYear() * 1440 + time.minutesSinceMidnight();
				}
			}
			else
			{
				value = RMAIO.parseDouble(String.valueOf(cell), RMAConst.UNDEF_DOUBLE);
				// NaN is stored as the undefined value like any other unreadable cell.
				if (Double.isNaN(value))
				{
					value = RMAConst.UNDEF_DOUBLE;
				}
			}
			data[n++] = value;
			// Example in step mode: dates a, b, c become a, b, b, c, c and values p, q, r become
			// p, p, q, q, r, r, pairing (a,p), (b,p), (b,q), (c,q), (c,r); the n < data.length
			// test keeps the second write in range.
			if (mode && (tColumn == 0 || n > 1) && n < data.length)
			{
				data[n++] = value;
			}
			if (RMAConst.isValidValue(value))
			{
				defined = n;
			}
		}
		return defined;
	}

	public void setStartRow(int row)
	{
		// Negative rows clamp to 0, and the curves are reread at once.
		_startRow = Math.max(0, row);
		readTable();
	}

	public void clearData()
	{
		// The listener leaves the old table before the columns are dropped.
		setTable(null);
		_xColumns = null;
		_yColumns = null;
		clearArrays();
	}

	public void setCurveNames(String[] names)
	{
		_curveNames = names;
	}

	public String getCurveName(int idx)
	{
		if (_curveNames != null && idx >= 0 && idx < _curveNames.length && _curveNames[idx] != null)
		{
			return _curveNames[idx];
		}
		// Without a name of its own a curve takes the data set's name.
		return name;
	}

	/**
	 * Whether the pairs are handed on with the y value first.
	 */
	public void addToPairedDataContainerReveresed(boolean reversed)
	{
		_reversedPairs = reversed;
	}

	public int getCurveCount()
	{
		// Before the first read the count follows the y columns, or is 1 when none are set.
		return _rowData == null ? (_yColumns == null ? 1 : _yColumns.length) : _rowData.length;
	}

	public double[] getXValues()
	{
		if (xdata == null || _rowData == null)
		{
			return null;
		}
		// Only the first curve's x values are returned, trimmed to that curve's count.
		return trim(xdata[0], _rowData[0]);
	}

	public double[] getYValues(int idx)
	{
		if (ydata == null || _rowData == null || idx < 0 || idx >= _rowData.length)
		{
			return null;
		}
		// A curve beyond the last y column uses the last one.
		return trim(ydata[Math.min(idx, ydata.length - 1)], _rowData[idx]);
	}

	static double[] trim(double[] a, int n)
	{
		// Never longer than the array, even when n is larger.
		double[] r = new double[Math.min(n, a.length)];
		System.arraycopy(a, 0, r, 0, r.length);
		return r;
	}

	/**
	 * The bounds of every curve's points.
	 */
	public hec.geometry.WorldRect getBounds()
	{
		if (bounds != null || xdata == null || ydata == null || _rowData == null)
		{
			// A cached result is returned; readTable and clearArrays reset it to null, and when no
			// point is defined r stays null, so the scan repeats on the next call.
			return bounds;
		}
		hec.geometry.WorldRect r = null;
		for (int c = 0; c < _rowData.length; c++)
		{
			double[] x = xdata[Math.min(c, xdata.length - 1)];
			double[] y = ydata[Math.min(c, ydata.length - 1)];
			for (int i = 0; i < _rowData[c]; i++)
			{
				// Points with an undefined x or y do not widen the bounds.
				if (!rma.util.RMAConst.isValidValue(x[i]) || !rma.util.RMAConst.isValidValue(y[i]))
				{
					continue;
				}
				if (r == null)
				{
					r = new hec.geometry.WorldRect();
					r.w = r.e = x[i];
					r.s = r.n = y[i];
				}
				else
				{
					r.w = Math.min(r.w, x[i]);
					r.e = Math.max(r.e, x[i]);
					r.s = Math.min(r.s, y[i]);
					r.n = Math.max(r.n, y[i]);
				}
			}
		}
		bounds = r;
		return bounds;
	}

	public hec.geometry.WorldPt getNearestDataPt(hec.geometry.WorldPt pt)
	{
		if (xdata == null || ydata == null || _rowData == null || pt == null)
		{
			return null;
		}
		hec.geometry.WorldPt best = null;
		double bestD = Double.POSITIVE_INFINITY;
		for (int c = 0; c < _rowData.length; c++)
		{
			double[] x = xdata[Math.min(c, xdata.length - 1)];
			double[] y = ydata[Math.min(c, ydata.length - 1)];
			for (int i = 0; i < _rowData[c]; i++)
			{
				double dx = x[i] - pt.e;
				double dy = y[i] - pt.n;
				// Squared distance in world units is enough for comparing; the first point wins a
				// tie because the test is strict.
				double d = dx * dx + dy * dy;
				if (d < bestD)
				{
					bestD = d;
					best = new hec.geometry.WorldPt(x[i], y[i]);
				}
			}
		}
		return best;
	}
}
