/*
 * Stand-in for rma.util.DSSPathPartGenerator of the outside rma utility library: builds one part
 * of a DSS record pathname from a list of names. Subclasses that shorten names record the short
 * forms they hand out in _pathPartsMap so that each stays unique.
 */
package rma.util;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DSSPathPartGenerator
{
	/** Short path parts already handed out, each mapped to itself. */
	protected Map<String, String> _pathPartsMap = new HashMap<String, String>();

	public DSSPathPartGenerator()
	{
	}

	/**
	 * The text of the list's entries joined by the separator; "" for an empty list.
	 */
	public String generatePathnamePart(List list, String sep)
	{
		if (list == null || list.isEmpty())
		{
			return "";
		}
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < list.size(); i++)
		{
			if (i > 0 && sep != null)
			{
				sb.append(sep);
			}
			sb.append(String.valueOf(list.get(i)));
		}
		return sb.toString();
	}
}
