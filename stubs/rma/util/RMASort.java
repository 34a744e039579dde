/*
 * Stand-in for rma.util.RMASort of the outside rma utility library: sorting of lists and
 * arrays, alone or as a key array that carries one or two parallel value arrays along. Numbers
 * compare by value, text compares ignoring case first, other Comparable objects by compareTo
 * and anything else by its text. The sorts are stable.
 */
package rma.util;

import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Vector;

public class RMASort
{
	private RMASort()
	{
	}

	/**
	 * Compares two list entries: null first, numbers by value, text ignoring case (then exactly),
	 * Comparable objects of one class by compareTo, anything else by its text.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	static int compare(Object a, Object b)
	{
		if (a == b)
		{
			return 0;
		}
		if (a == null)
		{
			return -1;
		}
		if (b == null)
		{
			return 1;
		}
		if (a instanceof Number && b instanceof Number)
		{
			return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
		}
		if (a instanceof String && b instanceof String)
		{
			return compareText((String) a, (String) b);
		}
		if (a instanceof Comparable && a.getClass() == b.getClass())
		{
			return ((Comparable) a).compareTo(b);
		}
		return compareText(a.toString(), b.toString());
	}

	private static int compareText(String a, String b)
	{
		int c = a.compareToIgnoreCase(b);
		return c != 0 ? c : a.compareTo(b);
	}

	private static final Comparator<Object> ORDER = new Comparator<Object>()
	{
		@Override
		public int compare(Object a, Object b)
		{
			return RMASort.compare(a, b);
		}
	};

	/**
	 * The order of indexes 0..n-1 that sorts the keys the comparator compares.
	 */
	private static int[] order(int n, Comparator<Integer> byIndex)
	{
		Integer[] idx = new Integer[n];
		for (int i = 0; i < n; i++)
		{
			idx[i] = i;
		}
		Arrays.sort(idx, byIndex);
		int[] out = new int[n];
		for (int i = 0; i < n; i++)
		{
			out[i] = idx[i];
		}
		return out;
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	private static void reorder(List list, int[] order)
	{
		if (list == null)
		{
			return;
		}
		Object[] copy = list.toArray();
		for (int i = 0; i < order.length && i < copy.length; i++)
		{
			list.set(i, copy[order[i]]);
		}
	}

	private static void reorder(Object[] a, int[] order)
	{
		if (a == null)
		{
			return;
		}
		Object[] copy = a.clone();
		for (int i = 0; i < order.length && i < copy.length; i++)
		{
			a[i] = copy[order[i]];
		}
	}

	private static void reorder(double[] a, int[] order)
	{
		if (a == null)
		{
			return;
		}
		double[] copy = a.clone();
		for (int i = 0; i < order.length && i < copy.length; i++)
		{
			a[i] = copy[order[i]];
		}
	}

	private static void reorder(int[] a, int[] order)
	{
		if (a == null)
		{
			return;
		}
		int[] copy = a.clone();
		for (int i = 0; i < order.length && i < copy.length; i++)
		{
			a[i] = copy[order[i]];
		}
	}

	/**
	 * Sorts the list in place, ascending.
	 */
	public static void quickSort(List list)
	{
		quickSort(list, true);
	}

	/**
	 * Sorts the list in place, ascending or descending.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public static void quickSort(List list, boolean ascending)
	{
		if (list == null)
		{
			return;
		}
		Object[] a = list.toArray();
		Arrays.sort(a, ascending ? ORDER : ORDER.reversed());
		for (int i = 0; i < a.length; i++)
		{
			list.set(i, a[i]);
		}
	}

	/**
	 * Sorts the array in place, ascending.
	 */
	public static void quickSort(String[] a)
	{
		if (a != null)
		{
			Arrays.sort(a, ORDER);
		}
	}

	/**
	 * Sorts the keys ascending and moves the values with them.
	 */
	public static void quickSort(List keys, List values)
	{
		quickSort(keys, values, true);
	}

	/**
	 * Sorts the keys and moves the entries of the parallel values list with them.
	 */
	public static void quickSort(final List keys, List values, boolean ascending)
	{
		if (keys == null)
		{
			return;
		}
		final int sign = ascending ? 1 : -1;
		int[] order = order(keys.size(), new Comparator<Integer>()
		{
			@Override
			public int compare(Integer i, Integer j)
			{
				return sign * RMASort.compare(keys.get(i), keys.get(j));
			}
		});
		reorder(keys, order);
		reorder(values, order);
	}

	/**
	 * Sorts the keys and moves the parallel values with them.
	 */
	public static void quickSort(final double[] keys, double[] values, boolean ascending)
	{
		if (keys == null)
		{
			return;
		}
		int[] order = order(keys, ascending);
		reorder(keys, order);
		reorder(values, order);
	}

	/**
	 * Sorts the keys and moves the parallel values with them.
	 */
	public static void quickSort(double[] keys, Object[] values, boolean ascending)
	{
		quickSort(keys, values, null, ascending);
	}

	/**
	 * Sorts the keys and moves both parallel value arrays with them.
	 */
	public static void quickSort(double[] keys, Object[] values, int[] values2, boolean ascending)
	{
		if (keys == null)
		{
			return;
		}
		int[] order = order(keys, ascending);
		reorder(keys, order);
		reorder(values, order);
		reorder(values2, order);
	}

	/**
	 * Sorts the keys ascending and moves the parallel values with them.
	 */
	public static void quickSort(final int[] keys, Object[] values)
	{
		if (keys == null)
		{
			return;
		}
		int[] order = order(keys.length, new Comparator<Integer>()
		{
			@Override
			public int compare(Integer i, Integer j)
			{
				return Integer.compare(keys[i], keys[j]);
			}
		});
		reorder(keys, order);
		reorder(values, order);
	}

	private static int[] order(final double[] keys, boolean ascending)
	{
		final int sign = ascending ? 1 : -1;
		return order(keys.length, new Comparator<Integer>()
		{
			@Override
			public int compare(Integer i, Integer j)
			{
				return sign * Double.compare(keys[i], keys[j]);
			}
		});
	}

	/**
	 * Sorts the rows of a table (each row a List of cells, or an Object[]) by the given columns:
	 * the first column decides, later ones break ties.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public static void multipleColumnSort(final int[] columns, Vector rows, boolean ascending)
	{
		if (rows == null || columns == null)
		{
			return;
		}
		final int sign = ascending ? 1 : -1;
		Object[] a = rows.toArray();
		Arrays.sort(a, new Comparator<Object>()
		{
			@Override
			public int compare(Object r1, Object r2)
			{
				for (int k = 0; k < columns.length; k++)
				{
					int c = RMASort.compare(cell(r1, columns[k]), cell(r2, columns[k]));
					if (c != 0)
					{
						return sign * c;
					}
				}
				return 0;
			}
		});
		for (int i = 0; i < a.length; i++)
		{
			rows.set(i, a[i]);
		}
	}

	private static Object cell(Object row, int column)
	{
		if (row instanceof List)
		{
			List r = (List) row;
			return column < r.size() ? r.get(column) : null;
		}
		if (row instanceof Object[])
		{
			Object[] r = (Object[]) row;
			return column < r.length ? r[column] : null;
		}
		return row;
	}
}
