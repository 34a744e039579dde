/*
 * Stand-in for the hec library's hec.lang.LockFailedException: a lock on a file or model could not be obtained.
 * Unchecked: callers catch it around code that declares no throws.
 */
package hec.lang;

public class LockFailedException extends RuntimeException
{
	static final long serialVersionUID = 1L;

	public LockFailedException()
	{
		super();
	}

	public LockFailedException(String message)
	{
		super(message);
	}
}
