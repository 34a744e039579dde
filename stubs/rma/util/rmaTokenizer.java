/*
 * Stand-in for rma.util.rmaTokenizer of the outside rma utility library: splits text into
 * tokens like java.util.StringTokenizer, except that tokens are positional for delimiters that
 * are not blanks: "1,,3" split on ',' gives "1", "" and "3", so a field left empty still takes
 * its place. Blank delimiters (space, tab) only separate: runs of them count as one, and leading
 * and trailing blanks give no tokens. With returnDelims, each non-blank delimiter is returned as
 * a token of its own between the fields.
 */
package rma.util;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.NoSuchElementException;

public class rmaTokenizer implements Enumeration<Object>
{
	private final List<String> _tokens = new ArrayList<String>();
	private int _next;

	public rmaTokenizer(String text, String delimiters)
	{
		this(text, delimiters, false);
	}

	public rmaTokenizer(String text, String delimiters, boolean returnDelims)
	{
		if (text == null || delimiters == null)
		{
			return;
		}
		boolean hasHard = false;
		for (int i = 0; i < text.length() && !hasHard; i++)
		{
			char c = text.charAt(i);
			hasHard = delimiters.indexOf(c) >= 0 && !Character.isWhitespace(c);
		}
		if (!hasHard)
		{
			addBlankSplit(text, delimiters);
			return;
		}
		int start = 0;
		for (int i = 0; i <= text.length(); i++)
		{
			char c = i < text.length() ? text.charAt(i) : 0;
			if (i == text.length() || (delimiters.indexOf(c) >= 0 && !Character.isWhitespace(c)))
			{
				if (!addBlankSplit(text.substring(start, i), delimiters))
				{
					_tokens.add("");
				}
				if (i < text.length() && returnDelims)
				{
					_tokens.add(String.valueOf(c));
				}
				start = i + 1;
			}
		}
	}

	/**
	 * Adds the tokens of a field split at its blank delimiters; false when it holds none.
	 */
	private boolean addBlankSplit(String field, String delimiters)
	{
		boolean any = false;
		StringBuffer cur = new StringBuffer();
		for (int i = 0; i <= field.length(); i++)
		{
			if (i == field.length() || delimiters.indexOf(field.charAt(i)) >= 0)
			{
				if (cur.length() > 0)
				{
					_tokens.add(cur.toString());
					cur.setLength(0);
					any = true;
				}
			}
			else
			{
				cur.append(field.charAt(i));
			}
		}
		return any;
	}

	public boolean hasMoreTokens()
	{
		return _next < _tokens.size();
	}

	@Override
	public boolean hasMoreElements()
	{
		return hasMoreTokens();
	}

	/**
	 * The next token; throws NoSuchElementException when there is none.
	 */
	public String nextToken()
	{
		if (_next >= _tokens.size())
		{
			throw new NoSuchElementException();
		}
		return _tokens.get(_next++);
	}

	@Override
	public Object nextElement()
	{
		return nextToken();
	}

	/**
	 * The number of tokens not yet returned.
	 */
	public int countTokens()
	{
		return _tokens.size() - _next;
	}
}
