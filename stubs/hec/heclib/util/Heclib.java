/*
 * Stand-in for the hec library's hec.heclib.util.Heclib: the date helpers on julian day numbers
 * (01 January 1900 is day 1), text packed four characters to an int, and the record store's
 * settings (zset).
 */
package hec.heclib.util;

import java.util.Hashtable;

/**
 * Has only static helpers: the date calls pass straight through to HecTime, and zset and zinqir
 * share one synchronized table keyed by upper-cased name, where zinqir returns only numeric
 * settings, so a name set with text gives the default.
 */
public class Heclib
{
	private static final Hashtable<String, Object> _settings = new Hashtable<String, Object>();

	private Heclib()
	{
	}

	/**
	 * Reads a date ("01Jan2001", "01 January 2001", "01Jan" in 1900, ...) into julian[0];
	 * Integer.MIN_VALUE there when it cannot be read.
	 * @return 0 when read, -1 when not
	 */
	public static int Hec_datjul(String date, int[] julian)
	{
		return HecTime.datjul(date, julian);
	}

	public static int datjul(String date, int[] julian)
	{
		return HecTime.datjul(date, julian);
	}

	/**
	 * The date of a julian day in a HecTime date style.
	 */
	public static String Hec_juldat(int julian, int style)
	{
		return HecTime.juldat(julian, style);
	}

	public static String juldat(int julian, int style)
	{
		return HecTime.juldat(julian, style);
	}

	/**
	 * Writes minutes since midnight as "hhmm".
	 */
	public static int Hec_m2ihm(int minutes, stringContainer hhmm)
	{
		int h = minutes / 60;
		int m = minutes % 60;
		hhmm.string = (h < 10 ? "0" : "") + h + (m < 10 ? "0" : "") + m;
		return h * 100 + m;
	}

	/**
	 * Sets a record store setting, by name: a text value, or a number when the text is empty (as the
	 * message level "MLEVEL").
	 */
	public static void zset(String name, String text, int number)
	{
		if (name == null)
		{
			return;
		}
		if (text == null || text.length() == 0)
		{
			_settings.put(name.toUpperCase(), Integer.valueOf(number));
		}
		else
		{
			_settings.put(name.toUpperCase(), text);
		}
	}

	/**
	 * A number set with zset, or defaultValue.
	 */
	public static int zinqir(String name, int defaultValue)
	{
		Object value = name == null ? null : _settings.get(name.toUpperCase());
		return value instanceof Integer ? ((Integer) value).intValue() : defaultValue;
	}

	/**
	 * The first nchars characters packed in hol, four to an int, the first in the lowest byte.
	 */
	public static String holString(int[] hol, int nchars)
	{
		if (hol == null)
		{
			return "";
		}
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < nchars && i / 4 < hol.length; i++)
		{
			int c = (hol[i / 4] >>> (8 * (i % 4))) & 0xff;
			if (c == 0)
			{
				break;
			}
			sb.append((char) c);
		}
		return sb.toString().trim();
	}

	/**
	 * Packs the first nchars characters of text into hol, four to an int, the first in the lowest
	 * byte; the rest of the last int is blank.
	 */
	public static void StringHol(String text, int nchars, int[] hol)
	{
		if (text == null || hol == null)
		{
			return;
		}
		int words = Math.min(hol.length, (nchars + 3) / 4);
		for (int w = 0; w < words; w++)
		{
			int packed = 0;
			for (int b = 0; b < 4; b++)
			{
				int i = w * 4 + b;
				int c = i < nchars && i < text.length() ? text.charAt(i) & 0xff : ' ';
				packed |= c << (8 * b);
			}
			hol[w] = packed;
		}
	}
}
