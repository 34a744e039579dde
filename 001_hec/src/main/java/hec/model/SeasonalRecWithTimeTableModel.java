/*
 * Adds a time-of-day column after the date in the seasonal record table, so a row's seasonal time
 * is its date plus hours and minutes. rowTime reads both cells when rows are sorted and stored.
 * getValueAt and setValueAt show the first two columns to the table as one HecTimeArray, and
 * addTimeCells splits such a value back into the two cells.
 */
package hec.model;

import hec.heclib.util.HecTime;
import hec.heclib.util.HecTimeArray;

import java.util.TimeZone;
import java.util.Vector;

/**
 * A seasonal record table with a date column and a time of day column ("hhmm") before the
 * values.
 */
public class SeasonalRecWithTimeTableModel extends SeasonalRecordTableModel
{
	public SeasonalRecWithTimeTableModel(String[] columnNames, boolean[] editable)
	{
		super(columnNames, editable);
	}

	protected int getTimeColumnCount()
	{
		// The values start at column 2, after the date and time cells.
		return 2;
	}

	protected void addTimeCells(Vector row, HecTime time)
	{
		super.addTimeCells(row, time);
		// The time cell follows the date cell that the base class adds, in the column order that
		// getValueAt and rowTime read.
		row.add(time.hourMinutes());
	}

	protected int rowTime(int row)
	{
		int day = super.rowTime(row);
		if (day == Integer.MIN_VALUE)
		{
			return day;
		}
		Object time = super.getValueAt(row, 1);
		// Colons are dropped, so "06:30" and "0630" both read as 630.
		String text = time == null ? "" : time.toString().trim().replace(":", "");
		if (text.length() == 0)
		{
			return day;
		}
		try
		{
			int hhmm = Integer.parseInt(text);
			// An hhmm of 630 adds 6*60 + 30 = 390 minutes to the day's time; text that does not
			// parse leaves the date alone.
			return day + (hhmm / 100) * 60 + hhmm % 100;
		}
		catch (NumberFormatException e)
		{
			return day;
		}
	}

	/**
	 * @return for the date and the time column, the row's date and time as one HecTimeArray (undefined
	 * while the row has no date or time), as the tables' renderers, editors and pastes read it
	 */
	public Object getValueAt(int row, int col)
	{
		if (col > 1)
		{
			return super.getValueAt(row, col);
		}
		HecTimeArray times = new HecTimeArray(1);
		times.setTimeZone(TimeZone.getTimeZone("GMT"));
		// A row with no date still returns this one-element array, left unset.
		if (super.rowTime(row) != Integer.MIN_VALUE)
		{
			Object time = super.getValueAt(row, 1);
			times.element(0).set(super.getValueAt(row, 0).toString(), time == null ? "" : time.toString());
		}
		return times;
	}

	/**
	 * A HecTimeArray set in the date or the time column sets the row's date and time cells.
	 */
	public void setValueAt(Object value, int row, int col)
	{
		if (col > 1 || !(value instanceof HecTimeArray))
		{
			super.setValueAt(value, row, col);
			return;
		}
		Vector cells = new Vector();
		// addTimeCells formats the time the same way fill does, so cells 0 and 1 get the date text
		// and the hhmm text.
		addTimeCells(cells, ((HecTimeArray) value).element(0));
		super.setValueAt(cells.get(0), row, 0);
		super.setValueAt(cells.get(1), row, 1);
	}
}
