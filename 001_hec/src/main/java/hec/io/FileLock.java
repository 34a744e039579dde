/*
 * Names one lock action, lock or unlock, by a user on a file. The numeric type says both the kind
 * and the direction. The two static and instance helpers map each lock type to its unlock type and
 * back, which HecFileImpl uses to find and remove a held lock.
 */
package hec.io;

import java.io.Serializable;

/**
 * A lock a user takes, or gives up, on a file. The lock types: 3 a read lock, 4 a write lock
 * and 6 an exclusive lock; 1, 2 and 5 give up the read, write and exclusive lock. Read locks
 * of several users go together; a write or exclusive lock excludes the locks of other users.
 */
public class FileLock implements Serializable
{
	private static final long serialVersionUID = 1L;

	public static final int READ_UNLOCK = 1;
	public static final int WRITE_UNLOCK = 2;
	public static final int READ_LOCK = 3;
	public static final int WRITE_LOCK = 4;
	public static final int EXCLUSIVE_UNLOCK = 5;
	public static final int EXCLUSIVE_LOCK = 6;

	private String _user;
	private int _lockType;

	public FileLock(String user, int lockType)
	{
		_user = user;
		_lockType = lockType;
	}

	public String getUserId()
	{
		return _user;
	}

	public int getLockType()
	{
		return _lockType;
	}

	/**
	 * @return true for a type that gives up a lock
	 */
	public boolean isUnlock()
	{
		// A lock type outside the six constants is neither an unlock nor exclusive, so it is
		// treated as a shared lock.
		return _lockType == READ_UNLOCK || _lockType == WRITE_UNLOCK || _lockType == EXCLUSIVE_UNLOCK;
	}

	/**
	 * @return true for a lock other users' locks cannot go with
	 */
	public boolean isExclusive()
	{
		// A read lock is shared; it conflicts only with another user's write or exclusive lock.
		return _lockType == WRITE_LOCK || _lockType == EXCLUSIVE_LOCK;
	}

	/**
	 * @return the lock that gives up the given one, for the same user
	 */
	public static FileLock getUnlockForLock(FileLock lock)
	{
		int type;
		switch (lock.getLockType())
		{
			case READ_LOCK:
				type = READ_UNLOCK;
				break;
			case WRITE_LOCK:
				type = WRITE_UNLOCK;
				break;
			case EXCLUSIVE_LOCK:
				type = EXCLUSIVE_UNLOCK;
				break;
			default:
				// An unlock or unknown type maps to itself, so passing an unlock in returns an
				// equal unlock.
				type = lock.getLockType();
		}
		// The user is kept so the unlock matches only this user's lock: a READ_LOCK (3) for a user
		// gives a READ_UNLOCK (1) for that user.
		return new FileLock(lock.getUserId(), type);
	}

	/**
	 * @return the lock type that this unlock type gives up
	 */
	public int getLockTypeUnlocked()
	{
		switch (_lockType)
		{
			case READ_UNLOCK:
				return READ_LOCK;
			case WRITE_UNLOCK:
				return WRITE_LOCK;
			case EXCLUSIVE_UNLOCK:
				return EXCLUSIVE_LOCK;
			default:
				// For a lock type, which gives nothing up, the type itself is returned.
				return _lockType;
		}
	}

	public String toString()
	{
		return _user + " (" + _lockType + ")";
	}
}
