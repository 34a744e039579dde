/*
 * A DataSetIllegalArgumentException of its own type, so identifier parse failures can be caught
 * apart from other argument errors.
 */
package hec.data;

/**
 * Thrown for an identifier of a data object that does not parse, such as a location level id.
 */
public class IllegalIdentifierException extends DataSetIllegalArgumentException
{
	public IllegalIdentifierException(String message)
	{
		super(message);
	}
}
