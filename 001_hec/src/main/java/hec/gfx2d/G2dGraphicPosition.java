/*
 * Plain holder of public fields, set directly or through the full constructor; the defaults place
 * a component in the first cell, spanning one row and one column with weight 1.
 */
package hec.gfx2d;

/**
 * The cell of a G2dGraphicComponent in its parent's grid: its row and column, how many rows and
 * columns it spans, and the weights of those rows and columns (a negative weight sizes them to
 * the component's preferred size).
 */
public class G2dGraphicPosition
{
	public int row = 0;
	public int col = 0;
	public int numRows = 1;
	public int numCols = 1;
	public float rowWgt = 1;
	public float colWgt = 1;

	public G2dGraphicPosition()
	{
	}

	public G2dGraphicPosition(int row, int col, int numRows, int numCols, float rowWgt, float colWgt)
	{
		this.row = row;
		this.col = col;
		this.numRows = numRows;
		this.numCols = numCols;
		this.rowWgt = rowWgt;
		this.colWgt = colWgt;
	}
}
