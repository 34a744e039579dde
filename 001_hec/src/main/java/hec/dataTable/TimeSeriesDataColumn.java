/*
 * Shows and edits the container's double values as HecDouble entries, with a decimal position of
 * -1 when none is set. The constructor pads the values to the column's row count with
 * Const.UNDEFINED_DOUBLE. The insert and remove methods keep the array in step with the rows the
 * base class changes. Undefined values show as empty text and count as blank when trailing rows
 * are trimmed.
 */
package hec.dataTable;

import javax.swing.JOptionPane;

import hec.heclib.util.HecDouble;
import hec.io.TimeSeriesContainer;
import hec.lang.Const;

/**
 * The values of a time series in a table, shown with a number of decimals (as many as each
 * value needs when not set).
 */
public class TimeSeriesDataColumn extends TimeSeriesColumnBase
{
	private int _decimalPosition = -1;

	public TimeSeriesDataColumn(TimeSeriesContainer container)
	{
		super(container);
		int n = getNumberValues();
		// Values longer than the row count are kept as they are; shorter or absent ones are copied
		// into a padded array.
		if (container.values == null || container.values.length < n)
		{
			double[] values = new double[n];
			java.util.Arrays.fill(values, Const.UNDEFINED_DOUBLE);
			if (container.values != null)
			{
				System.arraycopy(container.values, 0, values, 0, container.values.length);
			}
			container.values = values;
		}
	}

	public void setDecimalPosition(int decimals)
	{
		_decimalPosition = decimals;
	}

	public int getDecimalPosition()
	{
		return _decimalPosition;
	}

	@Override
	public Object getObject(int index)
	{
		double[] values = _timeSeriesContainer.values;
		// An index outside the array gives a default HecDouble instead of throwing.
		if (values == null || index < 0 || index >= values.length)
		{
			return new HecDouble();
		}
		return new HecDouble(values[index], _decimalPosition);
	}

	@Override
	public String getValue(int index, boolean showCommas)
	{
		HecDouble d = (HecDouble)getObject(index);
		return d.isDefined() ? d.string(showCommas) : "";
	}

	/**
	 * Enters a number; empty text makes the value missing.
	 */
	@Override
	public int setValue(int index, Object value, StringBuffer errors)
	{
		double[] values = _timeSeriesContainer.values;
		if (values == null || index < 0 || index >= values.length)
		{
			return -1;
		}
		// Commas are stripped before parsing, so "1,234.5" enters 1234.5; empty text, M in either
		// case, and -M- all enter the undefined value.
		String text = value == null ? "" : value.toString().trim().replace(",", "");
		double d;
		if (text.length() == 0 || text.equalsIgnoreCase("M") || text.equals("-M-"))
		{
			d = Const.UNDEFINED_DOUBLE;
		}
		else
		{
			try
			{
				d = Double.parseDouble(text);
			}
			catch (NumberFormatException ex)
			{
				String msg = "Invalid number: " + value;
				if (errors == null)
				{
					JOptionPane.showMessageDialog(null, msg, "Table error", JOptionPane.WARNING_MESSAGE);
					return -1;
				}
				// A message is added only while the buffer holds fewer than 10 characters, so once
				// one message is in it, the rest of a paste's errors are not collected.
				if (errors.length() < 10)
				{
					errors.append(msg);
				}
				return -1;
			}
		}
		values[index] = d;
		setDataChanged(true);
		return 0;
	}

	@Override
	protected void insertEntries(int index, int count)
	{
		double[] old = _timeSeriesContainer.values == null ? new double[0] : _timeSeriesContainer.values;
		index = Math.min(index, old.length);
		double[] values = new double[old.length + count];
		System.arraycopy(old, 0, values, 0, index);
		// New entries are undefined and so show as blank.
		java.util.Arrays.fill(values, index, index + count, Const.UNDEFINED_DOUBLE);
		System.arraycopy(old, index, values, index + count, old.length - index);
		_timeSeriesContainer.values = values;
	}

	@Override
	protected void removeEntries(int index, int count)
	{
		double[] old = _timeSeriesContainer.values;
		if (old == null || index >= old.length)
		{
			return;
		}
		count = Math.min(count, old.length - index);
		double[] values = new double[old.length - count];
		System.arraycopy(old, 0, values, 0, index);
		System.arraycopy(old, index + count, values, index, old.length - index - count);
		_timeSeriesContainer.values = values;
	}

	@Override
	protected boolean isBlank(int index)
	{
		return !((HecDouble)getObject(index)).isDefined();
	}
}
