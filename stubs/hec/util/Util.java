/*
 * Stand-in for the hec library's hec.util.Util: small helpers for numbers read from text, waiting,
 * and matching names against masks with "*" and "?".
 */
package hec.util;

public class Util
{
	private Util()
	{
	}

	/**
	 * The integer written in text, or defaultValue when it is not one.
	 */
	public static int parseInt(String text, int defaultValue)
	{
		if (text == null)
		{
			return defaultValue;
		}
		try
		{
			return Integer.parseInt(text.trim());
		}
		catch (NumberFormatException ex)
		{
			return defaultValue;
		}
	}

	/**
	 * Waits the given milliseconds; an interrupt ends the wait early and is kept for the caller.
	 */
	public static void waitMillis(long millis)
	{
		try
		{
			Thread.sleep(millis);
		}
		catch (InterruptedException ex)
		{
			Thread.currentThread().interrupt();
		}
	}

	/**
	 * True when text matches mask, in which "*" stands for any characters and "?" for one.
	 */
	public static boolean matchesMask(String text, String mask, boolean caseSensitive)
	{
		if (text == null || mask == null)
		{
			return false;
		}
		if (!caseSensitive)
		{
			return TextUtil.glob_match(text.toLowerCase(), mask.toLowerCase());
		}
		return TextUtil.glob_match(text, mask);
	}
}
