/*
 * Pairs an integer with a double in public fields; toString prints them as "3=1.5".
 */
package hec.model;

import java.io.Serializable;

/**
 * An integer key (such as the index of an element) with a double value.
 */
public class IntToDoubleContainer implements Serializable
{
	private static final long serialVersionUID = 1L;

	public int intValue;
	public double doubleValue;

	public IntToDoubleContainer()
	{
	}

	public IntToDoubleContainer(int i, double d)
	{
		intValue = i;
		doubleValue = d;
	}

	public String toString()
	{
		return intValue + "=" + doubleValue;
	}
}
