/*
 * Stand-in for the hec library's hec.lang.LongContainer: a long handed back through a parameter.
 */
package hec.lang;

import java.io.Serializable;

public class LongContainer implements Serializable
{
	static final long serialVersionUID = 1L;

	public long _value;

	public LongContainer()
	{
	}

	public LongContainer(long value)
	{
		_value = value;
	}

	public String toString()
	{
		return Long.toString(_value);
	}
}
