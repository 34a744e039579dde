/*
 * Stand-in for the hec library's hec.lang.DSSPathString: a record path of six parts written
 * "/A/B/C/D/E/F/", split into its parts and put back together.
 */
package hec.lang;

public class DSSPathString
{
	private final String[] _parts = new String[] { "", "", "", "", "", "" };

	public DSSPathString(String pathname)
	{
		String[] parts = parsePathname(pathname);
		if (parts != null)
		{
			System.arraycopy(parts, 0, _parts, 0, 6);
		}
	}

	/**
	 * The six parts A to F of a path "/A/B/C/D/E/F/", or null when it is not such a path.
	 */
	public static String[] parsePathname(String pathname)
	{
		if (pathname == null)
		{
			return null;
		}
		String path = pathname.trim();
		if (path.length() < 7 || path.charAt(0) != '/' || path.charAt(path.length() - 1) != '/')
		{
			return null;
		}
		String[] parts = new String[6];
		int start = 1;
		for (int i = 0; i < 6; i++)
		{
			int slash = path.indexOf('/', start);
			if (slash < 0)
			{
				return null;
			}
			parts[i] = path.substring(start, slash);
			start = slash + 1;
		}
		if (start != path.length())
		{
			return null;
		}
		return parts;
	}

	/**
	 * The path "/A/B/C/D/E/F/" of six parts; a missing part is left empty.
	 */
	public static String getPathname(String[] parts)
	{
		StringBuilder sb = new StringBuilder("/");
		for (int i = 0; i < 6; i++)
		{
			if (parts != null && i < parts.length && parts[i] != null)
			{
				sb.append(parts[i]);
			}
			sb.append('/');
		}
		return sb.toString();
	}

	public String getPathname()
	{
		return getPathname(_parts);
	}

	private void setPart(int i, String part)
	{
		_parts[i] = part == null ? "" : part;
	}

	public String getBPart()
	{
		return _parts[1];
	}

	public String getCPart()
	{
		return _parts[2];
	}

	public String getFPart()
	{
		return _parts[5];
	}

	public void setBPart(String part)
	{
		setPart(1, part);
	}

	public void setCPart(String part)
	{
		setPart(2, part);
	}

	public void setFPart(String part)
	{
		setPart(5, part);
	}

	public String toString()
	{
		return getPathname();
	}
}
