/*
 * Stand-in for the hec library's hec.heclib.util.doubleArrayContainer: a double array handed back
 * through a parameter, with its size, its extremes and single values.
 */
package hec.heclib.util;

import java.io.Serializable;

public class doubleArrayContainer implements Serializable
{
	static final long serialVersionUID = 1L;

	public double[] array;

	public doubleArrayContainer()
	{
		array = new double[0];
	}

	public doubleArrayContainer(double[] values)
	{
		array = values == null ? new double[0] : values;
	}

	public int size()
	{
		return array == null ? 0 : array.length;
	}

	/**
	 * Resizes the array, keeping the values that still fit; new entries are zero.
	 */
	public void setSize(int size)
	{
		double[] resized = new double[size];
		if (array != null)
		{
			System.arraycopy(array, 0, resized, 0, Math.min(size, array.length));
		}
		array = resized;
	}

	public void set(double[] values)
	{
		array = values == null ? new double[0] : values;
	}

	public void set(int index, double value)
	{
		array[index] = value;
	}

	public double elementAt(int index)
	{
		return array[index];
	}

	public void addElement(double value)
	{
		int n = size();
		setSize(n + 1);
		array[n] = value;
	}

	/**
	 * The smallest value that is a number; positive infinity for an empty array.
	 */
	public double minimum()
	{
		double min = Double.POSITIVE_INFINITY;
		for (int i = 0; i < size(); i++)
		{
			if (!Double.isNaN(array[i]) && array[i] < min)
			{
				min = array[i];
			}
		}
		return min;
	}

	/**
	 * The largest value that is a number; negative infinity for an empty array.
	 */
	public double maximum()
	{
		double max = Double.NEGATIVE_INFINITY;
		for (int i = 0; i < size(); i++)
		{
			if (!Double.isNaN(array[i]) && array[i] > max)
			{
				max = array[i];
			}
		}
		return max;
	}
}
