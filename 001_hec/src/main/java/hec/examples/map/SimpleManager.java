/*
 * Map object whose named points are kept only in memory, so it counts as loaded from the start and
 * load has nothing to read. Adding a point grows the object's extent to cover it, and the names
 * list stays parallel to the points list by index.
 */
package hec.examples.map;

import hec.map.MapObject;
import hec.map.WorldPt;
import hec.map.WorldRect;

import java.util.ArrayList;
import java.util.List;

/**
 * The example's model: named points kept in memory and drawn on the map by a
 * SimpleManagerGlyph.
 */
public class SimpleManager extends MapObject
{
	protected List<WorldPt> _points = new ArrayList<WorldPt>();
	protected List<String> _names = new ArrayList<String>();

	public SimpleManager()
	{
		super();
		// The points live only in memory, so there is nothing to load before drawing.
		_loaded = true;
	}

	@Override
	public void load()
	{
		_loaded = true;
	}

	public int getPointCount()
	{
		return _points.size();
	}

	public WorldPt getPoint(int index)
	{
		return _points.get(index);
	}

	public String getPointName(int index)
	{
		return _names.get(index);
	}

	/**
	 * Adds a point, growing the extent to cover it.
	 */
	public void addPoint(String name, WorldPt point)
	{
		// A copy of the point is stored, so later changes to the caller's point do not move it.
		_points.add(new WorldPt(point));
		// A null name is replaced by the point's position: the third point added gets "Point 3".
		_names.add(name == null ? "Point " + _points.size() : name);
		// The first point sets the extent to that point, and each later point grows it.
		if (_points.size() == 1)
		{
			_extent = new WorldRect();
			_extent.initToPoint(point);
		}
		else
		{
			_extent.growToPoint(point);
		}
	}

	@Override
	public String toString()
	{
		return "Simple Manager";
	}
}
