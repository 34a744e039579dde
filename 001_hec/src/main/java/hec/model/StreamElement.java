/*
 * Converts between three ways of naming a place on a reach: a coordinate along its line, a
 * station, and a world point. The station is interpolated linearly between the two end nodes'
 * stations, and those stations are read on every call. Station and location lookups both go
 * through the coordinate: a station is turned into a coordinate, and the line turns a coordinate
 * into a point and a point into a coordinate. getLineSegment cuts a sub-line out of the line by
 * clamping two coordinates and keeping the vertices that lie strictly between them.
 */
package hec.model;

import hec.map.WorldLine;
import hec.map.WorldPt;

import java.io.Serializable;

/**
 * A reach of the stream alignment: its line, drawn from the downstream end to the upstream
 * end, and the nodes at its ends. A place on the reach is given by its coordinate, 0 at the
 * downstream end and 1 at the upstream end, or by its station, running from the downstream
 * node's station up to the upstream node's; both fall going downstream.
 */
public class StreamElement implements Serializable
{
	private static final long serialVersionUID = 1L;

	private String _name = "";
	/**
	 * -1 until the full constructor gives an index.
	 */
	private int _index = -1;
	private WorldLine _line = new WorldLine();
	private StreamNode _upstreamNode = new StreamNode();
	private StreamNode _downstreamNode = new StreamNode();

	public StreamElement()
	{
	}

	public StreamElement(String name, int index, WorldLine line, StreamNode upstream, StreamNode downstream)
	{
		_name = name;
		_index = index;
		_line = line;
		_upstreamNode = upstream;
		_downstreamNode = downstream;
	}

	public String getName()
	{
		return _name;
	}

	public int getIndex()
	{
		return _index;
	}

	public WorldLine getLine()
	{
		return _line;
	}

	public StreamNode getUpstreamNode()
	{
		return _upstreamNode;
	}

	public StreamNode getDownstreamNode()
	{
		return _downstreamNode;
	}

	/**
	 * @return the station at the coordinate
	 */
	public double getStationByCoord(double coord)
	{
		// Coordinates outside 0..1 are not clamped, so they extrapolate: with a downstream station
		// of 100 and an upstream station of 200, coord 0.25 gives 125 and coord 1.5 gives 250.
		double dn = _downstreamNode.getStation();
		return dn + (_upstreamNode.getStation() - dn) * coord;
	}

	/**
	 * @return the coordinate of the station
	 */
	public double getCoordByStation(double station)
	{
		double up = _upstreamNode.getStation();
		double dn = _downstreamNode.getStation();
		// Equal end stations would divide by zero, so every station then maps to the downstream
		// end.
		if (dn == up)
		{
			return 0.0;
		}
		// With stations 100 and 200, station 150 gives 0.5; a station outside the reach gives a
		// coordinate outside 0..1.
		return (station - dn) / (up - dn);
	}

	/**
	 * @return the point of the reach at the coordinate
	 */
	public WorldPt getLocationByCoord(double coord)
	{
		WorldPt location = new WorldPt();
		// The line fills location when it can place the coordinate; otherwise the first vertex
		// stands in, and a line with no points leaves a fresh WorldPt.
		if (!_line.getSlopeAtCoord(coord, location, null) && _line.pts.size() > 0)
		{
			location.init(_line.getFirstPt());
		}
		return location;
	}

	public WorldPt getLocationByStation(double station)
	{
		return getLocationByCoord(getCoordByStation(station));
	}

	/**
	 * @return the coordinate of the place of the reach nearest the point
	 */
	public double getCoordByLocation(WorldPt wp)
	{
		return _line.getCoordAtLocation(wp);
	}

	/**
	 * @return the station of the place of the reach nearest the point
	 */
	public double getStationByLocation(WorldPt wp)
	{
		return getStationByCoord(_line.getCoordAtLocation(wp));
	}

	/**
	 * @return the part of the reach's line between two coordinates
	 */
	public WorldLine getLineSegment(double coord1, double coord2)
	{
		// The two coordinates may come in either order and are clamped to 0..1, so (1.3, 0.4)
		// becomes c1 = 0.4 and c2 = 1.0.
		double c1 = Math.max(0.0, Math.min(1.0, Math.min(coord1, coord2)));
		double c2 = Math.max(0.0, Math.min(1.0, Math.max(coord1, coord2)));
		WorldLine seg = new WorldLine();
		seg.pts.add(getLocationByCoord(c1));
		double length = _line.getLength();
		// A zero-length line would divide by zero, so it yields only the two end points.
		if (length > 0.0)
		{
			double along = 0.0;
			// The first and last vertices are skipped because c1 and c2 supply the ends. Each
			// interior vertex gets the coordinate of its distance along the line over the length.
			// The strict comparisons keep a vertex lying exactly at c1 or c2 from being added
			// twice. On a line of length 10 with a vertex 4 along, that vertex has c = 0.4 and
			// falls inside the range 0.2 to 0.8.
			for (int i = 1; i < _line.pts.size() - 1; i++)
			{
				along += _line.pts.get(i - 1).distToPoint(_line.pts.get(i));
				double c = along / length;
				if (c > c1 && c < c2)
				{
					seg.pts.add(new WorldPt(_line.pts.get(i)));
				}
			}
		}
		seg.pts.add(getLocationByCoord(c2));
		return seg;
	}

	public String toString()
	{
		return _name;
	}
}
