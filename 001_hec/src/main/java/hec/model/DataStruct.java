/*
 * The id and name every item of a data list gives.
 */
package hec.model;

/**
 * An item of a data list, known by its id and name.
 */
public interface DataStruct
{
	public long getId();

	public String getName();
}
