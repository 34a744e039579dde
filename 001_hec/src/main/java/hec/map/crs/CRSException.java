/*
 * A checked exception for reference system failures. It carries a message and, through the second
 * constructor, the cause it wraps.
 */
package hec.map.crs;

/**
 * A reference system could not be read, or no transform between two systems could be found or
 * applied.
 */
public class CRSException extends Exception
{
	public CRSException(String message)
	{
		super(message);
	}

	public CRSException(String message, Throwable cause)
	{
		super(message, cause);
	}
}
