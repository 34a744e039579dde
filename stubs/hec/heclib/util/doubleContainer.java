/*
 * Stand-in for the hec library's hec.heclib.util.doubleContainer: a double handed back through a
 * parameter.
 */
package hec.heclib.util;

import java.io.Serializable;

public class doubleContainer implements Serializable
{
	static final long serialVersionUID = 1L;

	public double value;

	public doubleContainer()
	{
	}

	public doubleContainer(double value)
	{
		this.value = value;
	}

	public String toString()
	{
		return Double.toString(value);
	}
}
