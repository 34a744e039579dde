/*
 * Pairs an integer with a growable list of doubles; the one-argument constructor makes an empty
 * list, while the no-argument one leaves it null.
 */
package hec.model;

import java.io.Serializable;

import rma.util.DoubleVector;

/**
 * An integer key (such as the index of an element) with a list of double values.
 */
public class IntToDoubleArrayContainer implements Serializable
{
	private static final long serialVersionUID = 1L;

	public int intValue;
	public DoubleVector doubleVector;

	public IntToDoubleArrayContainer()
	{
	}

	public IntToDoubleArrayContainer(int i)
	{
		intValue = i;
		doubleVector = new DoubleVector();
	}

	/** A copy with its own list of values. */
	@Override
	public Object clone()
	{
		// The copy always gets its own list, empty when this one has none, and the values are
		// added to it one by one.
		IntToDoubleArrayContainer copy = new IntToDoubleArrayContainer(intValue);
		for (int k = 0; doubleVector != null && k < doubleVector.size(); k++)
		{
			copy.doubleVector.add(doubleVector.get(k));
		}
		return copy;
	}
}
