/*
 * Stand-in for rma.util.TimeInterval of the outside rma utility library: a length of time given
 * as a count and an interval type ("mi", "hr", "dy", "wk", "mo" or "yr").
 */
package rma.util;

import java.io.Serializable;

public class TimeInterval implements Serializable
{
	private final int _length;
	private final String _intervalType;

	public TimeInterval(int length, String intervalType)
	{
		_length = length;
		_intervalType = intervalType;
	}

	public int getLength()
	{
		return _length;
	}

	public String getIntervalType()
	{
		return _intervalType;
	}

	@Override
	public String toString()
	{
		return _length + _intervalType;
	}
}
