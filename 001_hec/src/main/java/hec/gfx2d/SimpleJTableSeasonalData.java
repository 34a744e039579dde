/*
 * Turns two columns of a Swing table into a plottable curve and keeps it current. setData moves
 * this object's listener onto the table's model, and every model change runs readTable. readTable
 * rebuilds xdata, ydata and _rows and tells the observers to reset. Rows without a usable date are
 * dropped, so _rows can be smaller than the array lengths, and the getters pass only the first
 * _rows entries on.
 */
package hec.gfx2d;

import hec.heclib.util.HecTime;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

import rma.swing.RmaJTable;
import rma.util.RMAConst;
import rma.util.RMAIO;

/**
 * A seasonal curve read from two columns of a table: dates within the year in the x column, read
 * as minutes from the start of the year (01Jan at 1440), and values in the y column. A row with a
 * date and a blank or bad value gives an undefined value, which breaks the curve. The data are
 * read again whenever the table's values change.
 */
public class SimpleJTableSeasonalData extends G2dData implements G2dObject, TableModelListener
{
	/**
	 * Sized to the table's row count; only the first _rows entries hold data.
	 */
	public double[] xdata = null;
	public double[] ydata = null;
	public int _rows = 0;
	protected RmaJTable _table = null;
	protected int _xColumn = -1;
	protected int _yColumn = -1;

	public SimpleJTableSeasonalData()
	{
		super();
		name = "Seasonal Table Data";
		_xAxisType = 2;
	}

	public void setData(RmaJTable table, int xcol, int ycol)
	{
		// Moves the listener from the old model to the new one; passing the same table again adds
		// no second listener.
		if (_table != null && _table != table)
		{
			_table.getModel().removeTableModelListener(this);
		}
		if (table != null && table != _table)
		{
			table.getModel().addTableModelListener(this);
		}
		_table = table;
		_xColumn = xcol;
		_yColumn = ycol;
		readTable();
	}

	public void tableChanged(TableModelEvent e)
	{
		readTable();
	}

	void readTable()
	{
		if (_table == null || _xColumn < 0 || _yColumn < 0)
		{
			xdata = null;
			ydata = null;
			_rows = 0;
		}
		else
		{
			int rows = _table.getRowCount();
			double[] x = new double[rows];
			double[] y = new double[rows];
			int n = 0;
			for (int i = 0; i < rows; i++)
			{
				Object cell = _table.getValueAt(i, _xColumn);
				// A blank date cell is skipped entirely, so it takes no slot in the arrays and
				// does not break the curve.
				if (cell == null || cell.toString().trim().length() == 0)
				{
					continue;
				}
				HecTime time;
				if (cell instanceof HecTime)
				{
					time = (HecTime)cell;
				}
				else
				{
					time = new HecTime();
					time.set(cell.toString());
				}
				if (!time.isDateDefined())
				{
					continue;
				}
				// With axis type 1, x is the time's own value; otherwise it is day of year times
				// 1440 plus minutes since midnight, so day 2 at 06:00 gives 2 * 1440 + 360 = 3240.
				x[n] = getXAxisType() == 1 ? time.value() : time.dayOfYear() * 1440 + time.minutesSinceMidnight();
				Object v = _table.getValueAt(i, _yColumn);
				y[n] = v == null ? RMAConst.UNDEF_DOUBLE : RMAIO.parseDouble(v.toString(), RMAConst.UNDEF_DOUBLE);
				n++;
			}
			xdata = x;
			ydata = y;
			_rows = n;
		}
		// Clears the cached bounds so they no longer describe the old rows.
		bounds = null;
		setChanged();
		notifyObservers("reset data");
	}

	public double[] getXValues()
	{
		return xdata == null ? null : SimpleJTableData.trim(xdata, _rows);
	}

	public double[] getYValues(int idx)
	{
		return ydata == null ? null : SimpleJTableData.trim(ydata, _rows);
	}
}
