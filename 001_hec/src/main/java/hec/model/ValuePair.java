/*
 * Mutable point with public fields; toString joins the two values with a comma and no space, for
 * example 1.0,2.5.
 */
package hec.model;

import java.io.Serializable;

/**
 * One x, y point of a PairedValues table.
 */
public class ValuePair implements Serializable
{
	private static final long serialVersionUID = 1L;

	public double xval;
	public double yval;

	public ValuePair()
	{
	}

	public ValuePair(double x, double y)
	{
		xval = x;
		yval = y;
	}

	public String toString()
	{
		return xval + "," + yval;
	}
}
