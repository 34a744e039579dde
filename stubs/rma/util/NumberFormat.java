/*
 * Stand-in for rma.util.NumberFormat of the outside rma utility library: printf-style number
 * formatting with a C format such as "%.3f" or "%8.2e". The decimal separator is always '.'.
 */
package rma.util;

import java.util.Locale;

public class NumberFormat
{
	private final String _format;

	/**
	 * @param format A format for one number, for example "%.3f".
	 */
	public NumberFormat(String format)
	{
		_format = format;
	}

	/**
	 * The value written with this format.
	 */
	public String form(double value)
	{
		return sprintf(_format, value);
	}

	/**
	 * The value written with the format, for example sprintf("%.3f", 2.5) gives "2.500".
	 */
	public static String sprintf(String format, double value)
	{
		return String.format(Locale.US, format, value);
	}
}
