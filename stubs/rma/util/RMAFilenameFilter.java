/*
 * Stand-in for rma.util.RMAFilenameFilter of the outside rma utility library: a file chooser
 * and file name filter for one or more patterns. A pattern is an extension ("shp"), a wildcard
 * pattern with '*' and '?' ("*.opt", "rs*.*pt") or an exact file name ("w2_con.npt"); letter
 * case is ignored.
 */
package rma.util;

import java.io.File;
import java.io.FilenameFilter;
import java.util.regex.Pattern;

import javax.swing.filechooser.FileFilter;

public class RMAFilenameFilter extends FileFilter implements FilenameFilter
{
	private final String[] _patterns;
	private final Pattern[] _matchers;
	private final String _description;
	private boolean _acceptDirectories = true;

	public RMAFilenameFilter(String pattern, String description)
	{
		this(new String[] { pattern }, description);
	}

	public RMAFilenameFilter(String[] patterns, String description)
	{
		_patterns = patterns.clone();
		_description = description;
		_matchers = new Pattern[_patterns.length];
		for (int i = 0; i < _patterns.length; i++)
		{
			_matchers[i] = toRegex(_patterns[i]);
		}
	}

	private static Pattern toRegex(String pattern)
	{
		StringBuffer re = new StringBuffer();
		boolean wild = pattern.indexOf('*') >= 0 || pattern.indexOf('?') >= 0;
		if (!wild && pattern.indexOf('.') < 0)
		{
			// a bare extension
			re.append(".*\\.");
		}
		for (int i = 0; i < pattern.length(); i++)
		{
			char c = pattern.charAt(i);
			if (c == '*')
			{
				re.append(".*");
			}
			else if (c == '?')
			{
				re.append('.');
			}
			else
			{
				re.append(Pattern.quote(String.valueOf(c)));
			}
		}
		return Pattern.compile(re.toString(), Pattern.CASE_INSENSITIVE);
	}

	/**
	 * Whether directories pass the filter (so a chooser can open them); true by default.
	 */
	public void setAcceptDirectories(boolean accept)
	{
		_acceptDirectories = accept;
	}

	/**
	 * True when the name matches one of the patterns.
	 */
	private boolean matches(String name)
	{
		for (int i = 0; i < _matchers.length; i++)
		{
			if (_matchers[i].matcher(name).matches())
			{
				return true;
			}
		}
		return false;
	}

	@Override
	public boolean accept(File f)
	{
		if (f == null)
		{
			return false;
		}
		if (f.isDirectory())
		{
			return _acceptDirectories;
		}
		return matches(f.getName());
	}

	@Override
	public boolean accept(File dir, String name)
	{
		File f = new File(dir, name);
		if (f.isDirectory())
		{
			return _acceptDirectories;
		}
		return matches(name);
	}

	/**
	 * The description followed by the patterns, for example "Arc Shape (*.shp)".
	 */
	@Override
	public String getDescription()
	{
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < _patterns.length; i++)
		{
			if (i > 0)
			{
				sb.append(", ");
			}
			String p = _patterns[i];
			boolean wild = p.indexOf('*') >= 0 || p.indexOf('?') >= 0;
			sb.append(!wild && p.indexOf('.') < 0 ? "*." + p : p);
		}
		if (_description == null || _description.length() == 0)
		{
			return sb.toString();
		}
		return _description + " (" + sb + ")";
	}
}
