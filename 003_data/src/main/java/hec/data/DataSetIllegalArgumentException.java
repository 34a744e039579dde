/*
 * Unchecked, since it extends IllegalArgumentException, so throws clauses that name it do not
 * force callers to catch it.
 */
package hec.data;

/**
 * Thrown for an argument a data set cannot take, such as an identifier that does not parse.
 */
public class DataSetIllegalArgumentException extends IllegalArgumentException
{
	public DataSetIllegalArgumentException(String message)
	{
		super(message);
	}
}
