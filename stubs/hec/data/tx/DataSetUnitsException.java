package hec.data.tx;

/**
 * Stands in for the water data library's units exception: a data set whose units cannot be found
 * or changed.
 */
public class DataSetUnitsException extends Exception
{
	public DataSetUnitsException(String message)
	{
		super(message);
	}
}
