package rma.swing;

import java.util.Date;

/**
 * Tracks the minimum and maximum value seen in one table column, together with the row each came
 * from.
 */
public class RmaJTable$MinMaxEntry {
	public int _col;
	public int _minRow;
	public int _maxRow;
	public Object _min;
	public Object _max;
	public boolean _isCurrent;
/**
 * --------------------------------------------------------
 * Used to compare min and max within a column. Allows
 * for getting the min and max of each column in a sequential
 * cycle. Each minmaxEntry has an column, a min/max values and a 
 * min/max column row.
 * 
 * Parameters:    int col - column
 * 
 * Return Value: void
 * 
 * --------------------------------------------------------
 */
	final RmaJTable table;
	
	public RmaJTable$MinMaxEntry(RmaJTable rmaJTable,int col)
	{
	    table = rmaJTable;
	    _isCurrent = false;
		_col = col;
	}
	
	/**
	 * Two entries are equal when they track the same column, whatever their stored values, so a
	 * collection holds at most one entry per column.
	 */
	@Override
	public boolean equals(Object o)
	{
		if(!(o instanceof RmaJTable$MinMaxEntry))
			return false;
		RmaJTable$MinMaxEntry e = (RmaJTable$MinMaxEntry)o;
		if(e._col == _col)
			return true;
		return false;
	}
	@Override
	public int hashCode()
	{
		return 31 * 1 + _col;
	}
	
	
	/**
	 * --------------------------------------------------------
	 * checkMin 
	 * 
	 * Description:
	 * Checks is new min value is lower than current min.  If so,
	 * does current value at column become new column min value.
	 * All new column values are compared to and from this entrie's
	 * min/max values.
	 * 
	 * Parameters:
	 * 
	 * Return Value: boolean (regardless of return value it will fill in 
	 * null min/max values if first time function is being called)
	 * 
	 * --------------------------------------------------------
	 */
	public boolean checkMin(Object min,int row)
	{
		// The first value offered always becomes the minimum, even if it is null.
		if(_min == null)
		{
			_min = min;
			_minRow = row;
			return true;
		}
		int comp = compareValues(min,_min);
		// Returns false for a larger value, and for an equal value from another row. A smaller
		// value, or an equal one from the same row, replaces the stored minimum.
		if(comp >= 0 && (row != _minRow || comp <= 0))
			return false;
		_min = min;
		_minRow = row;
		return true;	
	}
	
	/**
	 * Mirrors checkMin: a larger value, or an equal value from the row already stored, becomes the
	 * new maximum.
	 */
	public boolean checkMax(Object max,int row)
	{
		if(_max == null)
		{
			_max = max;
			_maxRow = row;
			return true;
		}
		int comp = compareValues(max,_max);
		if(comp <= 0 && (_maxRow != row || comp >= 0))
			return false;
		_max = max;
		_maxRow = row;
		return true;
	}
	/**
	 * Compares two values by the declared class of the column and returns only -1, 0 or 1.
	 */
	private int compareValues(Object val1, Object val2)
	{
		Class c = table.getModel().getColumnClass(_col);
		// A null candidate counts as equal, so it never replaces a stored value once one exists.
		if(val1 == null)
			return 0;
		String str1 = val1.toString();
		String str2 = val2.toString();
		
		// The superclass test catches direct subclasses of Number such as Integer and Double.
		if(c == Number.class || c.getSuperclass() == Number.class)
		{
			double lVal1,lVal2;
			try
			{
				lVal1 = new Double(str1).doubleValue();
			}catch(NumberFormatException e){
				// Text that does not parse as a number is treated as 0.
				lVal1=0;
			}
			try
			{
				lVal2 = new Double(str2).doubleValue();
			}catch(NumberFormatException e){lVal2=0;}
			if(lVal1 < lVal2)
				return -1;
			if(lVal1 > lVal2)
				return 1;
			return 0;
		}
		else if(c == table.getClassForName("java.util.Date"))
		{
			long lVal1,lVal2;
			// Uses the deprecated Date(String) parser, which throws IllegalArgumentException for
			// text it cannot read.
			lVal1 = (new Date(str1)).getTime();
			lVal2 = (new Date(str2)).getTime();
			if(lVal1 < lVal2)
				return -1;
			if(lVal1 > lVal2)
				return 1;
			return 0;
		}
		else if(c == table.getClassForName("java.lang.String"))
		{
			int comp =str1.compareTo(str2);
			if(comp < 0)
				return -1;
			if(comp > 0)
				return 1;
			return 0;
		}
		else if(c == table.getClassForName("java.lang.Boolean"))
		{
			boolean b1,b2;
			b1=new Boolean(str1).booleanValue();
			b2=new Boolean(str2).booleanValue();
			if(b1==b2)
				return 0;
			if(b1)
				return 1;
			return -1;
		}
		else
		{
			int comp =str1.compareTo(str2);
			if(comp < 0)
				return -1;
			if(comp > 0)
				return 1;
			return 0;
		}
	}

}
