/*
 * Stand-in for rma.util.IntArray of the outside rma utility library: a growable list of ints.
 */
package rma.util;

import java.util.Arrays;

public class IntArray
{
	private int[] _data = new int[8];
	private int _size;

	public IntArray()
	{
	}

	private void ensure(int capacity)
	{
		if (capacity > _data.length)
		{
			_data = Arrays.copyOf(_data, Math.max(capacity, _data.length * 2));
		}
	}

	public void add(int value)
	{
		ensure(_size + 1);
		_data[_size++] = value;
	}

	public void addAll(int[] values)
	{
		if (values == null)
		{
			return;
		}
		ensure(_size + values.length);
		System.arraycopy(values, 0, _data, _size, values.length);
		_size += values.length;
	}

	public boolean contains(int value)
	{
		for (int i = 0; i < _size; i++)
		{
			if (_data[i] == value)
			{
				return true;
			}
		}
		return false;
	}

	public int[] toArray()
	{
		return Arrays.copyOf(_data, _size);
	}
}
