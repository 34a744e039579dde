/*
 * Holds one named basin and the grid cells added to it, in the order they were added. Each cell
 * made here points back to this basin. toString prints the name, then one line per cell.
 */
package hec.io;

import java.util.Vector;

public class BasinEntry
{
    private String basinName;
    private Vector<GridCell> cells;
    private transient GridCell currentCell;

    public BasinEntry( String basinName)
    {
        this.cells = new Vector<>();
        this.basinName = basinName;
    }

    public String getBasinName()
    {
        return basinName;
    }

    /**
     * Builds a cell owned by this basin from the four values and appends it. Coordinates are not
     * checked for duplicates.
     */
    public void add( int xCoord, int yCoord, double travelLength, double area)
    {
        GridCell cell = new GridCell( this);
        cell.xCoord = xCoord;
        cell.yCoord = yCoord;
        cell.travelLength = travelLength;
        cell.area = area;
        cells.add( cell);
    }

    public GridCell newGridCell()
    {
        return new GridCell( this);
    }

    /**
     * Null is ignored. A cell made by newGridCell only becomes part of the basin once it is passed
     * here.
     */
    public void add( GridCell cell)
    {
        if( cell != null)
        {
            cells.add( cell);
        }
    }

    public Vector<GridCell> getCells()
    {
        return cells;
    }

    public String toString()
    {
        StringBuffer sb = new StringBuffer( basinName);
        sb.append( "\n");
        for ( int i=0; i < cells.size(); i++)
        {
            GridCell cell = cells.get( i);
            sb.append( cell.toString());
        }
        return sb.toString();
    }
}
