/*
 * Stand-in for rma.util.FixedWidthFileReader of the outside rma utility library: splits lines of
 * a fixed-width table into fields of the given widths.
 */
package rma.util;

import java.util.ArrayList;
import java.util.List;

public class FixedWidthFileReader
{
	private final int[] _widths;

	public FixedWidthFileReader(int[] widths)
	{
		_widths = widths.clone();
	}

	/**
	 * The trimmed fields of the line; the last field takes the rest of the line. A line that ends
	 * early gives only the fields that start within it, the last one cut short.
	 */
	public String[] parseLine(String line)
	{
		List<String> fields = new ArrayList<String>();
		if (line != null)
		{
			int start = 0;
			for (int i = 0; i < _widths.length && start < line.length(); i++)
			{
				int end = i == _widths.length - 1 ? line.length() : Math.min(start + _widths[i], line.length());
				fields.add(line.substring(start, end).trim());
				start = end;
			}
		}
		return fields.toArray(new String[fields.size()]);
	}
}
