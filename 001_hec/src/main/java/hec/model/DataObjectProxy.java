/*
 * Carries only a public id and name, so a data object can be listed without its data; toString
 * shows the name, which is null until one is set.
 */
package hec.model;

import java.io.Serializable;

/**
 * The id and name of a data object, standing for it in lists without its data.
 */
public class DataObjectProxy implements DataStruct, Serializable
{
	private static final long serialVersionUID = 1L;

	public long id;
	public String name;

	public DataObjectProxy()
	{
	}

	public DataObjectProxy(long id, String name)
	{
		this.id = id;
		this.name = name;
	}

	public long getId()
	{
		return id;
	}

	public String getName()
	{
		return name;
	}

	public String toString()
	{
		return name;
	}
}
