/*
 * Stand-in for the hec library's hec.lang.WorkspaceNameFactory: maps a model's program name to the
 * name of the workspace that holds its managers. The simulation program's own model is known from
 * the start; plug-ins add theirs with addStandardModel.
 */
package hec.lang;

import java.util.Enumeration;
import java.util.Hashtable;

public class WorkspaceNameFactory
{
	/** program name (upper case) -> workspace name */
	private static final Hashtable<String, String> _models = new Hashtable<String, String>();

	static
	{
		addStandardModel(hec.map.ModelAttributes.RSS_MODEL, "rss");
		addStandardModel("RSS", "rss");
	}

	private WorkspaceNameFactory()
	{
	}

	public static void addStandardModel(String programName, String workspaceName)
	{
		if (programName != null && workspaceName != null)
		{
			_models.put(programName.toUpperCase(), workspaceName);
		}
	}

	/**
	 * The workspace name of a program; a name that is not a known model is returned in lower case.
	 */
	public static String getWorkspaceName(String name)
	{
		String known = getWorkspaceName(name, true);
		if (known != null || name == null)
		{
			return known;
		}
		return name.toLowerCase();
	}

	/**
	 * The workspace name of a program, found by program name or by workspace name, ignoring case.
	 * @param knownOnly when true a name that is not a known model gives null
	 */
	public static String getWorkspaceName(String name, boolean knownOnly)
	{
		if (name == null)
		{
			return null;
		}
		String wksp = _models.get(name.toUpperCase());
		if (wksp != null)
		{
			return wksp;
		}
		for (Enumeration<String> e = _models.elements(); e.hasMoreElements();)
		{
			String value = e.nextElement();
			if (value.equalsIgnoreCase(name))
			{
				return value;
			}
		}
		return knownOnly ? null : name.toLowerCase();
	}
}
