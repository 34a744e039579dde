package hec.data.tx;

/**
 * Stands in for the water data library's data set exception: a data set or template that cannot
 * be made from what it was given.
 */
public class DataSetTxException2 extends Exception
{
	public DataSetTxException2(String message)
	{
		super(message);
	}
}
