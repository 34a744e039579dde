/*
 * An Office built only from an office id, adding nothing to Office.
 */
package hec.data;

/**
 * The office a data object belongs to, given by its id.
 */
public class OfficeRef extends Office
{
	public OfficeRef(String officeId)
	{
		super(officeId);
	}
}
