/*
 * Stand-in for the hec library's hec.util.TextUtil: glob matching ("*" any characters, "?" one),
 * and joining and splitting text by a separator.
 */
package hec.util;

import java.util.ArrayList;
import java.util.List;

public class TextUtil
{
	private TextUtil()
	{
	}

	/**
	 * True when the whole text matches the pattern, where "*" stands for any characters and "?" for
	 * any one character.
	 */
	public static boolean glob_match(CharSequence text, String pattern)
	{
		int t = 0;
		int p = 0;
		int starP = -1;
		int starT = 0;
		int n = text.length();
		int m = pattern.length();
		while (t < n)
		{
			if (p < m && (pattern.charAt(p) == '?' || pattern.charAt(p) == text.charAt(t)))
			{
				t++;
				p++;
			}
			else if (p < m && pattern.charAt(p) == '*')
			{
				starP = p++;
				starT = t;
			}
			else if (starP >= 0)
			{
				p = starP + 1;
				t = ++starT;
			}
			else
			{
				return false;
			}
		}
		while (p < m && pattern.charAt(p) == '*')
		{
			p++;
		}
		return p == m;
	}

	public static String join(String separator, String[] parts)
	{
		StringBuilder sb = new StringBuilder();
		for (int i = 0; parts != null && i < parts.length; i++)
		{
			if (i > 0)
			{
				sb.append(separator);
			}
			sb.append(parts[i]);
		}
		return sb.toString();
	}

	/**
	 * The pieces of text between the separators (empty pieces included).
	 */
	public static String[] split(String text, String separator)
	{
		List<String> parts = new ArrayList<String>();
		int start = 0;
		int at;
		while ((at = text.indexOf(separator, start)) >= 0)
		{
			parts.add(text.substring(start, at));
			start = at + separator.length();
		}
		parts.add(text.substring(start));
		return parts.toArray(new String[parts.size()]);
	}
}
