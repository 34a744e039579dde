/*
 * Adds map display settings to an Identifier: a display name that falls back to the path's file
 * name, a shown flag, and the Identifier it was built from, which getIdentifier hands back in
 * place of this object.
 */
package hec.map;

import hec.io.Identifier;

/**
 * The identifier of a map layer: its file, the name shown for it, whether it is shown and
 * whether it is a manager layer (drawn by a model's manager rather than read from a map file).
 */
public class MapIdentifier extends Identifier
{
	protected String _name = null;
	protected boolean _shown = true;
	protected boolean _isManager = false;
	protected Identifier _identifier = null;

	public MapIdentifier()
	{
		super();
	}

	public MapIdentifier(String path)
	{
		super(path);
	}

	public MapIdentifier(Identifier id)
	{
		super(id);
		_identifier = id;
	}

	/**
	 * The identifier this map identifier was made from, or itself.
	 */
	public Identifier getIdentifier()
	{
		// Only the Identifier constructor sets _identifier, so a map identifier made from a path
		// or with no arguments returns itself.
		return _identifier != null ? _identifier : this;
	}

	public String getName()
	{
		if (_name != null)
		{
			return _name;
		}
		String path = getPath();
		if (path == null)
		{
			// With no name and no path the name is empty, so getName never returns null.
			return "";
		}
		return new java.io.File(path).getName();
	}

	public void setName(String name)
	{
		_name = name;
	}

	public boolean isMapShown()
	{
		return _shown;
	}

	public void setMapShown(boolean shown)
	{
		_shown = shown;
	}

	/**
	 * Shows or hides the layer and redraws the map panel, when one is given.
	 */
	public void setMapShown(boolean shown, MapPanel panel)
	{
		_shown = shown;
		if (panel != null)
		{
			panel.paintMap();
		}
	}

	public void setIsManager(boolean isManager)
	{
		_isManager = isManager;
	}
}
