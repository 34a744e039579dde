/*
 * Turns a wildcard into a regular expression once, in the constructor, and include matches each
 * row's value in the chosen column against it.
 */
package rma.swing.table;

import java.util.regex.Pattern;

import javax.swing.RowFilter;

/**
 * Shows the rows whose value in one column matches a wildcard pattern, where '*' stands for any
 * run of characters and '?' for any one character. The whole value must match, ignoring case.
 */
public class WildcardRowFilter extends RowFilter<Object, Object>
{
	private final Pattern _pattern;
	private final int _column;

	/**
	 * @param wildcard the pattern, such as "Res*"
	 * @param column the model column whose values are matched
	 */
	public WildcardRowFilter(String wildcard, int column)
	{
		_column = column;
		StringBuffer regex = new StringBuffer();
		String text = wildcard == null ? "" : wildcard;
		int start = 0;
		for (int i = 0; i < text.length(); i++)
		{
			char c = text.charAt(i);
			if (c == '*' || c == '?')
			{
				if (i > start)
				{
					// Literal runs are quoted so regex characters match themselves: "Res*.1"
					// becomes \QRes\E.*\Q.1\E.
					regex.append(Pattern.quote(text.substring(start, i)));
				}
				regex.append(c == '*' ? ".*" : ".");
				start = i + 1;
			}
		}
		if (start < text.length())
		{
			regex.append(Pattern.quote(text.substring(start)));
		}
		// DOTALL lets '*' span line breaks; a null or empty wildcard compiles to an empty pattern,
		// which matches only empty values.
		_pattern = Pattern.compile(regex.toString(), Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
	}

	@Override
	public boolean include(Entry<? extends Object, ? extends Object> entry)
	{
		// A column outside the row's values hides the row rather than throwing; a null value is
		// matched as empty text.
		if (_column < 0 || _column >= entry.getValueCount())
		{
			return false;
		}
		Object value = entry.getValue(_column);
		String s = value == null ? "" : value.toString();
		return _pattern.matcher(s).matches();
	}
}
