/*
 * Step variant of SimpleJTableData: isStepData always answers true, and everything else is
 * inherited.
 */
package hec.gfx2d;

/**
 * Table curves drawn as steps: each value holds until the x of the next row.
 */
public class SimpleJTableStepData extends SimpleJTableData
{
	public SimpleJTableStepData()
	{
		super();
	}

	protected boolean isStepData()
	{
		return true;
	}
}
