/*
 * Stand-in for rma.util.LongVector of the outside rma utility library: a growable vector of
 * longs.
 */
package rma.util;

import java.io.Serializable;
import java.util.Arrays;

public class LongVector implements Cloneable, Serializable
{
	private long[] _data = new long[10];
	private int _size;

	public LongVector()
	{
	}

	public void ensureCapacity(int capacity)
	{
		if (capacity > _data.length)
		{
			_data = Arrays.copyOf(_data, Math.max(capacity, _data.length * 2));
		}
	}

	public void trimToSize()
	{
		if (_data.length > _size)
		{
			_data = Arrays.copyOf(_data, _size);
		}
	}

	public int size()
	{
		return _size;
	}

	public void add(long value)
	{
		ensureCapacity(_size + 1);
		_data[_size++] = value;
	}

	public void insertElementAt(long value, int index)
	{
		if (index < 0 || index > _size)
		{
			throw new ArrayIndexOutOfBoundsException(index);
		}
		ensureCapacity(_size + 1);
		System.arraycopy(_data, index, _data, index + 1, _size - index);
		_data[index] = value;
		_size++;
	}

	public long get(int index)
	{
		if (index < 0 || index >= _size)
		{
			throw new ArrayIndexOutOfBoundsException(index);
		}
		return _data[index];
	}

	/**
	 * Removes and returns the value at the index.
	 */
	public long remove(int index)
	{
		long value = get(index);
		System.arraycopy(_data, index + 1, _data, index, _size - index - 1);
		_size--;
		return value;
	}

	public boolean contains(long value)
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

	public void clear()
	{
		_size = 0;
	}

	@Override
	public Object clone()
	{
		try
		{
			LongVector v = (LongVector) super.clone();
			v._data = _data.clone();
			return v;
		}
		catch (CloneNotSupportedException e)
		{
			throw new InternalError(e);
		}
	}
}
