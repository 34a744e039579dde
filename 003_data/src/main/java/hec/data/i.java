package hec.data;

/**
 * The office a data object belongs to, given by its id.
 */
public class i extends Office
{
	public i(String officeId)
	{
		super(officeId);
	}
}
