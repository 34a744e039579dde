/*
 * Stand-in for rma.util.ObjectPool of the outside rma utility library: the base of a pool of
 * reusable objects that a subclass builds in buildObject; the pool starts with size objects and
 * may grow to maxSize. The tree only defines such a pool, so only its construction is here.
 */
package rma.util;

public abstract class ObjectPool
{
	protected final int _size;
	protected final int _maxSize;

	public ObjectPool(int size)
	{
		this(size, size);
	}

	public ObjectPool(int size, int maxSize)
	{
		if (size < 0 || maxSize < size)
		{
			throw new IllegalArgumentException("ObjectPool: bad sizes " + size + ", " + maxSize);
		}
		_size = size;
		_maxSize = maxSize;
	}

	/**
	 * Builds a new object for the pool.
	 */
	protected abstract Object buildObject();
}
