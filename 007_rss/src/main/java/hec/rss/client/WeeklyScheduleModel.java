/*
 * Gives the schedule table seven editable day columns and no rows to start, reporting every column
 * as String so cells are shown and edited as text.
 */
package hec.rss.client;

import rma.swing.table.RmaTableModel;

/**
 * Table model of a weekly decision schedule: a column for each day of the week, Sunday first,
 * each holding that day's decision times as four digit 24 hour text ("0600"). A cell without a
 * time reads as an empty string, never null.
 */
class WeeklyScheduleModel extends RmaTableModel
{
	static final String[] DAYS = { "Sun", "Mon", "Tues", "Wed", "Thur", "Fri", "Sat" };

	WeeklyScheduleModel()
	{
		super(DAYS, 0, new boolean[] { true, true, true, true, true, true, true }, "");
	}

	@Override
	public Object getValueAt(int row, int column)
	{
		Object value = super.getValueAt(row, column);
		// Stored values of any type are returned as their text.
		return value == null ? "" : value.toString();
	}

	@Override
	public Class getColumnClass(int columnIndex)
	{
		return String.class;
	}
}
