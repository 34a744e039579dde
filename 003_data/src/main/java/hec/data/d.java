package hec.data;

/**
 * Thrown for an identifier of a data object that does not parse, such as a location level id.
 */
public class d extends DataSetIllegalArgumentException
{
	public d(String message)
	{
		super(message);
	}
}
