/*
 * Keeps a list of locations and shows it as a map layer. The extent is the bounding rectangle of
 * the entries that are Nodes; other entries are ignored. load, unload and setExtent do nothing,
 * because the list is held in memory once the file is read. The map identifier is transient and
 * must be set again after a read. The Manager base class reads and writes first, then the ASCII
 * serializer handles the same file.
 */
package hec.model;

import hec.io.AsciiDeserializer;
import hec.io.AsciiSerializer;
import hec.io.Identifier;
import hec.map.MapIdentifier;
import hec.map.MapObjectInterface;
import hec.map.WorldRect;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.util.Vector;

/**
 * A set of time series locations shown together (as a map layer), kept in its own file.
 */
public class TSLocationSet extends Manager implements MapObjectInterface
{
	private static final long serialVersionUID = 1L;

	public static final String FILE_EXT = ".tsl";

	/**
	 * Untyped, so entries of any class can be held; only Node entries count toward the extent.
	 */
	private Vector _locations = new Vector();
	private transient MapIdentifier _mapIdentifier;

	public TSLocationSet()
	{
	}

	public Vector getLocations()
	{
		return _locations;
	}

	// ---------------------------------------------------------------- the locations as a map layer

	/**
	 * Nothing to read: the workspace reads the locations when it opens the manager.
	 */
	public void load()
	{
	}

	public void unload()
	{
	}

	/**
	 * @return the rectangle around the locations
	 */
	public WorldRect getExtent()
	{
		// With no Node entries the rectangle is returned as constructed, never grown.
		WorldRect r = new WorldRect();
		for (int i = 0; i < _locations.size(); i++)
		{
			if (_locations.get(i) instanceof Node)
			{
				r.grow(((Node) _locations.get(i)).getLocation());
			}
		}
		return r;
	}

	/**
	 * The extent is always computed from the locations, so a value set here has no effect.
	 */
	public void setExtent(WorldRect extent)
	{
	}

	public MapIdentifier getMapIdentifier()
	{
		return _mapIdentifier;
	}

	public void setMapIdentifier(MapIdentifier mapId)
	{
		_mapIdentifier = mapId;
	}

	public boolean readFile(Identifier id)
	{
		if (!super.readFile(id))
		{
			return false;
		}
		try (BufferedReader br = id.getFile().getBufferedReader())
		{
			return new AsciiDeserializer(br).deserializeObject(this);
		}
		catch (IOException e)
		{
			printErrorMessage("Unable to read " + id.getPath() + ": " + e);
			return false;
		}
	}

	public boolean writeFile(Identifier id)
	{
		if (!super.writeFile(id))
		{
			return false;
		}
		try (BufferedWriter bw = id.getFile().getBufferedWriter())
		{
			return new AsciiSerializer(bw).serializeObject(this);
		}
		catch (IOException e)
		{
			printErrorMessage("Unable to write " + id.getPath() + ": " + e);
			return false;
		}
	}
}
