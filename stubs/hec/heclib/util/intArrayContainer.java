/*
 * Stand-in for the hec library's hec.heclib.util.intArrayContainer: an int array handed back through
 * a parameter.
 */
package hec.heclib.util;

import java.io.Serializable;
import java.util.Arrays;

public class intArrayContainer implements Serializable
{
	static final long serialVersionUID = 1L;

	public int[] array;

	public intArrayContainer()
	{
		array = new int[0];
	}

	/**
	 * An array of size entries, each set to initialValue.
	 */
	public intArrayContainer(int size, int initialValue)
	{
		array = new int[size];
		Arrays.fill(array, initialValue);
	}
}
