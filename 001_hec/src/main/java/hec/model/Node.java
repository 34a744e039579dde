package hec.model;

import hec.map.WorldPt;

import java.io.Serializable;

/**
 * A node of a network: its index in the network and its place on the map.
 */
public class Node implements Serializable
{
	private static final long serialVersionUID = 1L;

	protected int _index = -1;
	protected WorldPt _location = new WorldPt();

	public Node()
	{
	}

	public int getIndex()
	{
		return _index;
	}

	public void setIndex(int index)
	{
		_index = index;
	}

	public WorldPt getLocation()
	{
		return _location;
	}

	public void setLocation(WorldPt location)
	{
		_location = location;
	}
}
