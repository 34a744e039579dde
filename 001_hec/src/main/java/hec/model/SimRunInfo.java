/*
 * Pairs a run's display name with its manager index; toString returns the name, so lists show it.
 */
package hec.model;

import java.io.Serializable;

/**
 * The name and manager index of a run of a simulation.
 */
public class SimRunInfo implements Serializable
{
	private static final long serialVersionUID = 1L;

	private String _name;
	private int _index;

	public SimRunInfo(String name, int index)
	{
		_name = name;
		_index = index;
	}

	public String getName()
	{
		return _name;
	}

	public int getIndex()
	{
		return _index;
	}

	public String toString()
	{
		return _name;
	}
}
