/*
 * Holds a named point and its station; the station is the only field that changes after
 * construction, and StreamElement reads it on every conversion.
 */
package hec.model;

import hec.map.WorldPt;

import java.io.Serializable;

/**
 * A point of the stream alignment where reaches meet or end, with its station.
 */
public class StreamNode implements Serializable
{
	private static final long serialVersionUID = 1L;

	private String _name = "";
	private double _station;
	private WorldPt _location = new WorldPt();

	public StreamNode()
	{
	}

	public StreamNode(String name, double station, WorldPt location)
	{
		_name = name;
		_station = station;
		// A null location becomes a fresh point, so getLocation never returns null.
		_location = location == null ? new WorldPt() : location;
	}

	public String getNodeName()
	{
		return _name;
	}

	public double getStation()
	{
		return _station;
	}

	public void setStation(double station)
	{
		_station = station;
	}

	public WorldPt getLocation()
	{
		return _location;
	}

	public String toString()
	{
		return _name;
	}
}
