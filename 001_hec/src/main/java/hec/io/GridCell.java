/*
 * One grid cell of a basin: integer x and y indexes, a travel length, an area, and a fixed link to
 * the BasinEntry that owns it.
 */
package hec.io;

public class GridCell
{
    public int xCoord;
    public int yCoord;
    public double travelLength;
    public double area;
    /**
     * Set once at construction. toString leaves it out and prints only the four values on one
     * newline-terminated line.
     */
    final BasinEntry basin;

    public GridCell( BasinEntry basinEntry)
    {
        basin = basinEntry;
    }

    public String toString()
    {
        StringBuffer b = new StringBuffer();
        b.append( "x=");
        b.append( xCoord);
        b.append( " y=");
        b.append( yCoord);
        b.append( " travel=");
        b.append( travelLength);
        b.append( " area=");
        b.append( area);
        b.append( "\n");
        return b.toString();
    }
}
