/*
 * Stand-in for rma.util.DoubleVector of the outside rma utility library: a growable vector of
 * doubles.
 */
package rma.util;

import java.io.Serializable;
import java.util.Arrays;

public class DoubleVector implements Serializable
{
	private double[] _data = new double[10];
	private int _size;

	public DoubleVector()
	{
	}

	public void add(double value)
	{
		if (_size == _data.length)
		{
			_data = Arrays.copyOf(_data, _data.length * 2);
		}
		_data[_size++] = value;
	}

	public double get(int index)
	{
		if (index < 0 || index >= _size)
		{
			throw new ArrayIndexOutOfBoundsException(index);
		}
		return _data[index];
	}

	public int size()
	{
		return _size;
	}

	public double[] toArray()
	{
		return Arrays.copyOf(_data, _size);
	}
}
