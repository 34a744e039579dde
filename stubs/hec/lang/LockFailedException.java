/*
 * Stand-in for the hec library's hec.lang.LockFailedException: a lock on a file or model could not be obtained.
 */
package hec.lang;

public class LockFailedException extends Exception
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
