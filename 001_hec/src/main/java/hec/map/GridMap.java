/*
 * Sets the layout of a grid map: its rows and columns, lower left corner and cell size.
 */
package hec.map;

/**
 * A map of square cells in rows and columns from a lower left corner.
 */
public interface GridMap
{
	public void setAreaSize(int rows, int columns);

	public void setLowerLeftCorner(WorldPt ll);

	public void setCellSize(double cellSize);
}
