/*
 * Adds the editable parts of a data object to the id and name of DataStruct: setters for id, name
 * and description, plus copying data from another object.
 */
package hec.model;

/**
 * An object of the workspace's common data (a study, a condition, a computation point, a
 * project) kept in a DataList.
 */
public interface DataObject extends DataStruct
{
	public void setId(long id);

	public void setName(String name);

	public String getDescription();

	public void setDescription(String description);

	/**
	 * Copies the data of another object of the same kind into this one.
	 */
	public void copyInto(DataObject object);
}
