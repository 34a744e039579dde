/*
 * Stand-in for the DSS browser library's table window: shows time series side by side, a row
 * for each time that any of them has a value at and a column for each series.
 */
package hec.dssgui;

import hec.heclib.util.HecTime;
import hec.io.TimeSeriesContainer;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

public class TableFrame extends JFrame
{
	private final Frame _parent;
	private final DefaultTableModel _model = new DefaultTableModel()
	{
		@Override
		public boolean isCellEditable(int row, int column)
		{
			return false;
		}
	};

	/**
	 * @param parent the window the table is shown beside
	 */
	public TableFrame(Frame parent)
	{
		super("Tabulate");
		_parent = parent;
		getContentPane().add(new JScrollPane(new JTable(_model)), BorderLayout.CENTER);
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
	}

	/**
	 * Fills the table from the time series (TimeSeriesContainers; other items are left out).
	 */
	public void setData(Vector data)
	{
		List<TimeSeriesContainer> series = new ArrayList<>();
		TreeSet<Integer> times = new TreeSet<>();
		for (Object item : data)
		{
			if (item instanceof TimeSeriesContainer)
			{
				TimeSeriesContainer tsc = (TimeSeriesContainer) item;
				series.add(tsc);
				for (int i = 0; i < count(tsc); i++)
				{
					times.add(tsc.times[i]);
				}
			}
		}
		Vector<String> columns = new Vector<>();
		columns.add("Date / Time");
		for (TimeSeriesContainer tsc : series)
		{
			columns.add(tsc.fullName + (tsc.units == null || tsc.units.isEmpty() ? "" : " (" + tsc.units + ")"));
		}
		Vector<Vector<Object>> rows = new Vector<>();
		HecTime time = new HecTime();
		for (int t : times)
		{
			Vector<Object> row = new Vector<>();
			time.set(t);
			row.add(time.dateAndTime());
			for (TimeSeriesContainer tsc : series)
			{
				row.add(valueAt(tsc, t));
			}
			rows.add(row);
		}
		_model.setDataVector(rows, columns);
		pack();
		setLocationRelativeTo(_parent);
	}

	private static int count(TimeSeriesContainer tsc)
	{
		if (tsc.times == null || tsc.values == null)
		{
			return 0;
		}
		return Math.min(tsc.numberValues, Math.min(tsc.times.length, tsc.values.length));
	}

	private static Object valueAt(TimeSeriesContainer tsc, int time)
	{
		for (int i = 0; i < count(tsc); i++)
		{
			if (tsc.times[i] == time)
			{
				return tsc.values[i];
			}
		}
		return "";
	}
}
