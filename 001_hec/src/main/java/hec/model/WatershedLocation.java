/*
 * Immutable pair of a workspace path and a watershed name; toString gives only the name, so lists
 * show watersheds by name.
 */
package hec.model;

import java.io.Serializable;

/**
 * Where a watershed is kept: the path of its workspace and its name.
 */
public class WatershedLocation implements Serializable
{
	private static final long serialVersionUID = 1L;

	private String _path;
	private String _name;

	public WatershedLocation(String path, String name)
	{
		_path = path;
		_name = name;
	}

	public String getPath()
	{
		return _path;
	}

	public String getName()
	{
		return _name;
	}

	public String toString()
	{
		return _name;
	}
}
