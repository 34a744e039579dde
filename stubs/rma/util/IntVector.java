/*
 * Stand-in for rma.util.IntVector of the outside rma utility library: a growable vector of ints.
 */
package rma.util;

import java.util.Arrays;

public class IntVector
{
	private int[] _data;
	private int _size;

	public IntVector()
	{
		this(10);
	}

	/**
	 * An empty vector with room for the given number of values.
	 */
	public IntVector(int initialCapacity)
	{
		_data = new int[Math.max(initialCapacity, 1)];
	}

	public void add(int value)
	{
		if (_size == _data.length)
		{
			_data = Arrays.copyOf(_data, _data.length * 2);
		}
		_data[_size++] = value;
	}

	public int get(int index)
	{
		if (index < 0 || index >= _size)
		{
			throw new ArrayIndexOutOfBoundsException(index);
		}
		return _data[index];
	}

	public void setElementAt(int value, int index)
	{
		if (index < 0 || index >= _size)
		{
			throw new ArrayIndexOutOfBoundsException(index);
		}
		_data[index] = value;
	}

	public int size()
	{
		return _size;
	}

	/**
	 * The sum of all values.
	 */
	public long elementTotal()
	{
		long total = 0;
		for (int i = 0; i < _size; i++)
		{
			total += _data[i];
		}
		return total;
	}

	public int[] toArray()
	{
		return Arrays.copyOf(_data, _size);
	}
}
