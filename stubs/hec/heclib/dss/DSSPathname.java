/*
 * Stand-in for the hec library's hec.heclib.dss.DSSPathname: the record path "/A/B/C/D/E/F/" of the
 * record store, taken apart and put back together. A: watershed, B: location, C: parameter (for
 * paired data "X-Y"), D: block start date, E: interval, F: version. A collection member has an F part
 * beginning "C:nnnnnn|" with its six digit sequence number.
 */
package hec.heclib.dss;

import hec.lang.DSSPathString;

import java.io.Serializable;
import java.util.Vector;
import java.util.regex.Pattern;

public class DSSPathname implements Serializable
{
	static final long serialVersionUID = 1L;

	private static final Pattern COLLECTION = Pattern.compile("C:\\d{6}\\|.*");

	/** The F part used by pathnames whose own F part is empty. */
	private static String _defaultFPart = "";

	private final String[] _parts = new String[] { "", "", "", "", "", "" };

	public DSSPathname()
	{
	}

	public DSSPathname(String pathname)
	{
		setPathname(pathname);
	}

	/**
	 * Sets all parts from a path "/A/B/C/D/E/F/".
	 * @return 0 when the path was read, -1 when it is not such a path (the parts stay as they were)
	 */
	public int setPathname(String pathname)
	{
		String[] parts = DSSPathString.parsePathname(pathname);
		if (parts == null)
		{
			return -1;
		}
		System.arraycopy(parts, 0, _parts, 0, 6);
		return 0;
	}

	public String getPathname()
	{
		String[] parts = _parts.clone();
		if (parts[5].length() == 0)
		{
			parts[5] = _defaultFPart;
		}
		return DSSPathString.getPathname(parts);
	}

	public String pathname()
	{
		return getPathname();
	}

	public String toString()
	{
		return getPathname();
	}

	public static void setDefaultFPart(String fPart)
	{
		_defaultFPart = fPart == null ? "" : fPart;
	}

	/**
	 * The six parts A to F of a path as a vector of strings, or null when it is not a path.
	 */
	public static Vector parseDssPath(String pathname)
	{
		String[] parts = DSSPathString.parsePathname(pathname);
		if (parts == null)
		{
			return null;
		}
		Vector v = new Vector(6);
		for (int i = 0; i < 6; i++)
		{
			v.add(parts[i]);
		}
		return v;
	}

	private void set(int i, String part)
	{
		_parts[i] = part == null ? "" : part;
	}

	public void setAPart(String part)
	{
		set(0, part);
	}

	public void setBPart(String part)
	{
		set(1, part);
	}

	public void setCPart(String part)
	{
		set(2, part);
	}

	public void setDPart(String part)
	{
		set(3, part);
	}

	public void setEPart(String part)
	{
		set(4, part);
	}

	public void setFPart(String part)
	{
		set(5, part);
	}

	public String aPart()
	{
		return _parts[0];
	}

	public String bPart()
	{
		return _parts[1];
	}

	public String cPart()
	{
		return _parts[2];
	}

	public String dPart()
	{
		return _parts[3];
	}

	public String ePart()
	{
		return _parts[4];
	}

	public String fPart()
	{
		return _parts[5];
	}

	public String getAPart()
	{
		return _parts[0];
	}

	public String getBPart()
	{
		return _parts[1];
	}

	public String getCPart()
	{
		return _parts[2];
	}

	public String getDPart()
	{
		return _parts[3];
	}

	public String getEPart()
	{
		return _parts[4];
	}

	public String getFPart()
	{
		return _parts[5];
	}

	/**
	 * The x parameter of a paired data C part "X-Y" (the whole C part when it has no dash).
	 */
	public String getPairedDataX()
	{
		int dash = _parts[2].indexOf('-');
		return dash < 0 ? _parts[2] : _parts[2].substring(0, dash);
	}

	/**
	 * The y parameter of a paired data C part "X-Y" ("" when it has no dash).
	 */
	public String getPairedDataY()
	{
		int dash = _parts[2].indexOf('-');
		return dash < 0 ? "" : _parts[2].substring(dash + 1);
	}

	/**
	 * True when the path's F part starts with a collection sequence "C:nnnnnn|".
	 */
	public static boolean isaCollectionPath(String pathname)
	{
		String[] parts = DSSPathString.parsePathname(pathname);
		return parts != null && COLLECTION.matcher(parts[5]).matches();
	}

	/**
	 * Makes the path the member sequence of its collection: the F part gets the prefix "C:nnnnnn|"
	 * in place of any it had.
	 */
	/**
	 * Sets the collection sequence from its text, such as "000012"; text that is not a number
	 * leaves the pathname unchanged.
	 */
	public void setCollectionSequence(String sequence)
	{
		if (sequence == null)
		{
			return;
		}
		try
		{
			setCollectionSequence(Integer.parseInt(sequence.trim()));
		}
		catch (NumberFormatException e)
		{
			// not a collection sequence
		}
	}

	public void setCollectionSequence(int sequence)
	{
		String rest = _parts[5];
		if (COLLECTION.matcher(rest).matches())
		{
			rest = rest.substring(9);
		}
		String digits = Integer.toString(sequence);
		while (digits.length() < 6)
		{
			digits = "0" + digits;
		}
		_parts[5] = "C:" + digits + "|" + rest;
	}
}
