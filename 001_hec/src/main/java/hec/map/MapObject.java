/*
 * Holds a layer's identifier, extent and loaded flag for subclasses, which supply load. openFile
 * and newThenOpenFile attach an open file to an identifier. They go through the running
 * application's workspace when there is one and use a local file otherwise.
 */
package hec.map;

import hec.appInterface.AppDaddy;
import hec.appInterface.Workspace;
import hec.io.HecFileImpl;
import hec.io.Identifier;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;

/**
 * Base of the map layers read from files: the identifier of the file, its extent and whether it
 * is loaded.
 */
public abstract class MapObject implements MapObjectInterface, Serializable
{
	protected MapIdentifier _mapId = null;
	protected WorldRect _extent = new WorldRect();
	protected boolean _loaded = false;

	public MapObject()
	{
	}

	public MapObject(MapIdentifier mapId)
	{
		_mapId = mapId;
	}

	public MapObject(String path)
	{
		_mapId = new MapIdentifier(path);
	}

	/**
	 * Opens the file the identifier names: through the workspace of the running application, or
	 * as a local file when there is none. Returns the identifier with its file, or null when the
	 * file cannot be opened.
	 */
	protected Identifier openFile(Identifier id)
	{
		return open(id, false);
	}

	/**
	 * Opens the file the identifier names, creating it when it does not exist yet.
	 */
	protected Identifier newThenOpenFile(Identifier id)
	{
		return open(id, true);
	}

	/**
	 * Returns the Identifier it was given, with its file set, rather than the one the workspace
	 * returns; a null identifier or path gives null.
	 */
	Identifier open(Identifier id, boolean create)
	{
		if (id == null || id.getPath() == null)
		{
			return null;
		}
		Workspace ws = AppDaddy.getWorkspace();
		if (ws != null)
		{
			Identifier opened = ws.openFile(id, create);
			// When the workspace answers with another identifier, its file is copied onto the
			// caller's, so the caller's reference stays the one in use.
			if (opened != null && id != opened)
			{
				id.setFile(opened.getFile());
			}
			return opened == null ? null : id;
		}
		File f = new File(id.getPath());
		if (!f.exists())
		{
			if (!create)
			{
				return null;
			}
			try
			{
				// A path with no directory part has no parent, so mkdirs is skipped; a directory
				// that cannot be made surfaces as the IOException from createNewFile.
				if (f.getParentFile() != null)
				{
					f.getParentFile().mkdirs();
				}
				f.createNewFile();
			}
			catch (IOException e)
			{
				System.out.println("MapObject: cannot create " + id.getPath() + ": " + e);
				return null;
			}
		}
		id.setFile(new HecFileImpl(id.getPath()));
		return id;
	}

	public abstract void load() throws IOException;

	public void unload()
	{
		// Clears only the flag; the extent and identifier are kept.
		_loaded = false;
	}

	public WorldRect getExtent()
	{
		return _extent;
	}

	public void setExtent(WorldRect extent)
	{
		_extent = extent;
	}

	public MapIdentifier getMapIdentifier()
	{
		return _mapId;
	}

	/**
	 * Whether this map is the one the identifier names.
	 */
	public boolean mapIdentifierEquals(MapIdentifier mapId)
	{
		// False whenever this map has no identifier, even when the argument is null.
		return _mapId != null && _mapId.equals(mapId);
	}

	public void setMapIdentifier(MapIdentifier mapId)
	{
		_mapId = mapId;
	}

	public String toString()
	{
		return _mapId != null ? _mapId.getName() : getClass().getName();
	}
}
