/*
 * Holds an immutable row and column pair that can serve as a map or set key, since equal locations
 * have equal hash codes.
 */
package rma.swing.table;

/**
 * The row and column of a table cell.
 */
public class CellLocation
{
	private final int _row;
	private final int _col;

	public CellLocation(int row, int col)
	{
		_row = row;
		_col = col;
	}

	public int getRow()
	{
		return _row;
	}

	public int getCol()
	{
		return _col;
	}

	@Override
	public boolean equals(Object o)
	{
		if (!(o instanceof CellLocation))
		{
			return false;
		}
		CellLocation c = (CellLocation)o;
		return c._row == _row && c._col == _col;
	}

	@Override
	public int hashCode()
	{
		// E.g. (2,5) hashes to 67; (0,31) and (1,0) both hash to 31 but differ under equals.
		return 31 * _row + _col;
	}

	@Override
	public String toString()
	{
		return "(" + _row + "," + _col + ")";
	}
}
