/*
 * Stand-in for the hec library's hec.heclib.util.stringContainer: a string handed back through a
 * parameter.
 */
package hec.heclib.util;

import java.io.Serializable;

public class stringContainer implements Serializable
{
	static final long serialVersionUID = 1L;

	public String string;

	public stringContainer()
	{
	}

	public stringContainer(String string)
	{
		this.string = string;
	}

	public String toString()
	{
		return string;
	}
}
