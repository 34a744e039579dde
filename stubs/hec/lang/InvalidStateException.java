/*
 * Stand-in for the hec library's hec.lang.InvalidStateException: an object found in a state that does
 * not allow the work asked of it; it names the object.
 */
package hec.lang;

public class InvalidStateException extends Exception
{
	static final long serialVersionUID = 1L;

	private final transient Object _source;

	public InvalidStateException(String message)
	{
		this(null, message);
	}

	public InvalidStateException(Object source, String message)
	{
		super(message);
		_source = source;
	}

	public Object getSource()
	{
		return _source;
	}
}
