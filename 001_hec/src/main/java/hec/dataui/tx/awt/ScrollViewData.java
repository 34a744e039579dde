/*
 * setData swaps the table, scroll pane and series, moves its listeners from the old ones to the
 * new ones, and then recomputes. computeLines runs again on every scroll and every series change.
 * It builds the two lines as one five-point curve, with an undefined point in the middle splitting
 * it into two segments. It then drops the cached bounds and tells observers to reset.
 */
package hec.dataui.tx.awt;

import hec.geometry.WorldRect;
import hec.gfx2d.G2dData;
import hec.gfx2d.G2dObject;
import hec.heclib.util.HecTime;

import java.awt.Point;
import java.awt.Rectangle;
import java.util.Observable;
import java.util.Observer;

import javax.swing.JScrollPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import rma.swing.RmaJTable;
import rma.util.RMAConst;

/**
 * Shows on a plot which rows of a table are in view: two upright lines, at the times of the first
 * and the last row visible in the table's scroll pane, spanning the values of the series plotted
 * from the table. Row i of the table is point i of the series; a row's time is read from the
 * table's time column when that holds a date, and from the series otherwise. The lines move as
 * the table scrolls or the series changes.
 */
public class ScrollViewData extends G2dData implements G2dObject, ChangeListener, Observer
{
	private static final long serialVersionUID = -6309526316424934318L;

	protected transient RmaJTable _table;
	protected transient JScrollPane _scrollPane;
	protected int _timeCol;
	protected G2dObject _dataSet;
	protected double[] _x = null;
	protected double[] _y = null;

	public ScrollViewData()
	{
		super();
		name = "Table View";
	}

	/**
	 * Follows the rows of table in view in scrollPane; timeCol is the table's time column and
	 * dataSet the series plotted from the table.
	 */
	public void setData(RmaJTable table, JScrollPane scrollPane, int timeCol, G2dObject dataSet)
	{
		// Listeners come off the old scroll pane and series first, so a replaced table no longer
		// moves the lines.
		if (_scrollPane != null)
		{
			_scrollPane.getViewport().removeChangeListener(this);
		}
		// Only an Observable series can report changes; any other series is re-read only when the
		// table scrolls.
		if (_dataSet instanceof Observable)
		{
			((Observable)_dataSet).deleteObserver(this);
		}
		_table = table;
		_scrollPane = scrollPane;
		_timeCol = timeCol;
		_dataSet = dataSet;
		if (_scrollPane != null)
		{
			_scrollPane.getViewport().addChangeListener(this);
		}
		if (_dataSet instanceof Observable)
		{
			((Observable)_dataSet).addObserver(this);
		}
		computeLines();
	}

	/**
	 * The table scrolled.
	 */
	public void stateChanged(ChangeEvent e)
	{
		computeLines();
	}

	/**
	 * The series changed.
	 */
	public void update(Observable o, Object arg)
	{
		computeLines();
	}

	/**
	 * Places the lines at the first and last visible rows; no lines when nothing is in view.
	 */
	protected void computeLines()
	{
		_x = null;
		_y = null;
		WorldRect b = _dataSet == null ? null : _dataSet.getBounds();
		if (_table != null && _scrollPane != null && b != null && _table.getRowCount() > 0)
		{
			Rectangle view = _scrollPane.getViewport().getViewRect();
			// Rows are looked up at the top and bottom pixel of the visible rectangle. x of 0 is
			// enough because rowAtPoint uses only the y.
			int first = _table.rowAtPoint(new Point(0, view.y));
			int last = _table.rowAtPoint(new Point(0, view.y + view.height - 1));
			// rowAtPoint gives -1 outside the rows. A -1 for the first row falls back to row 0,
			// and a -1 for the last row falls back to the final row, as when the table is shorter
			// than its view.
			if (first < 0)
			{
				first = 0;
			}
			if (last < 0)
			{
				last = _table.getRowCount() - 1;
			}
			double t0 = getRowTime(first);
			double t1 = getRowTime(last);
			// If either time is undefined, no lines are drawn.
			if (RMAConst.isValidValue(t0) && RMAConst.isValidValue(t1))
			{
				double u = RMAConst.UNDEF_DOUBLE;
				// For example, rows at times 100 and 160 over values 2 to 9 give the points
				// (100,2), (100,9), a gap, (160,2) and (160,9).
				_x = new double[] {t0, t0, u, t1, t1};
				_y = new double[] {b.s, b.n, u, b.s, b.n};
			}
		}
		// These run even when no lines were made, so observers also learn that the lines have
		// gone.
		bounds = null;
		setChanged();
		notifyObservers("reset data");
	}

	/**
	 * The time of a table row in minutes, or an undefined value.
	 */
	protected double getRowTime(int row)
	{
		// Needs _table to be set; computeLines checks that before calling. An out-of-range time
		// column goes straight to the series.
		if (_timeCol >= 0 && _timeCol < _table.getColumnCount())
		{
			Object cell = _table.getValueAt(row, _timeCol);
			if (cell instanceof HecTime && ((HecTime)cell).isDefined())
			{
				return ((HecTime)cell).value();
			}
		}
		double[] x = _dataSet.getXValues();
		// Falls back to the series' x value at the same index. A row past the end of the series
		// gives an undefined value.
		return x != null && row < x.length ? x[row] : RMAConst.UNDEF_DOUBLE;
	}

	public int getCurveCount()
	{
		return 1;
	}

	public double[] getXValues()
	{
		return _x;
	}

	public double[] getYValues(int idx)
	{
		return idx == 0 ? _y : null;
	}

	/**
	 * The axes of the series, so the lines share its viewport.
	 */
	public String getXAxisName()
	{
		return _dataSet == null ? super.getXAxisName() : _dataSet.getXAxisName();
	}

	public String getYAxisName()
	{
		return _dataSet == null ? super.getYAxisName() : _dataSet.getYAxisName();
	}

	public int getXAxisType()
	{
		return _dataSet == null ? super.getXAxisType() : _dataSet.getXAxisType();
	}

	public int getYAxisType()
	{
		return _dataSet == null ? super.getYAxisType() : _dataSet.getYAxisType();
	}
}
