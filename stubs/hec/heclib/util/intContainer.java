/*
 * Stand-in for the hec library's hec.heclib.util.intContainer: an int handed back through a
 * parameter. Two containers of the same value are equal, so it also serves as a table key.
 */
package hec.heclib.util;

import java.io.Serializable;

public class intContainer implements Serializable, Cloneable, Comparable<intContainer>
{
	static final long serialVersionUID = 1L;

	public int value;

	public intContainer()
	{
	}

	public intContainer(int value)
	{
		this.value = value;
	}

	public intContainer(intContainer other)
	{
		this.value = other.value;
	}

	public boolean equals(Object obj)
	{
		return obj instanceof intContainer && ((intContainer) obj).value == value;
	}

	public int hashCode()
	{
		return value;
	}

	public int compareTo(intContainer other)
	{
		return Integer.compare(value, other.value);
	}

	public Object clone()
	{
		return new intContainer(value);
	}

	public String toString()
	{
		return Integer.toString(value);
	}
}
