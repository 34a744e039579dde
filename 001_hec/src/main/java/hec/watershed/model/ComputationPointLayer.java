/*
 * Stores its members as long ids rather than objects; contains tests a point by its id.
 */
package hec.watershed.model;

import hec.model.AbstractDataObject;

import rma.util.LongVector;

/**
 * A named group of computation points, by id.
 */
public class ComputationPointLayer extends AbstractDataObject
{
	private static final long serialVersionUID = 1L;

	private LongVector _pointIds = new LongVector();

	public ComputationPointLayer()
	{
	}

	public boolean contains(ComputationPoint cp)
	{
		// A null point is never a member.
		return cp != null && _pointIds.contains(cp.getId());
	}
}
