package hec.model;

import hec.heclib.util.HecTime;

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
		return 2;
	}

	protected void addTimeCells(Vector row, HecTime time)
	{
		super.addTimeCells(row, time);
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
		String text = time == null ? "" : time.toString().trim().replace(":", "");
		if (text.length() == 0)
		{
			return day;
		}
		try
		{
			int hhmm = Integer.parseInt(text);
			return day + (hhmm / 100) * 60 + hhmm % 100;
		}
		catch (NumberFormatException e)
		{
			return day;
		}
	}
}
