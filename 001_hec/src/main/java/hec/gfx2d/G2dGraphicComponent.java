/*
 * Lays out a tree of graphic components on a row and column grid and paints them. Each child
 * carries a G2dGraphicPosition giving its row, column, spans and weights, and sizeChildren turns
 * these into per-row and per-column weight tables; addChild and clear refresh those tables.
 * setBounds then splits an area into row and column edges and recursively hands each child its
 * cell. Rows and columns tied to a child's preferred size are fixed, and the others share what
 * remains. getPreferredSize(Graphics) sums the grid in a similar way, and paint walks the tree,
 * drawing each childless component as a crossed box.
 */
package hec.gfx2d;

import hec.geometry.IntBounds;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.util.Enumeration;
import java.util.Vector;

/////////////////////////////////////////////////////////////////////////////////////////
/// 
/// <p><b>Description:</b>
/// G2dGraphicComponent is a Java class used for gathering components together and
/// displaying them as a group.  
/// </p>
///
/// <p><b>Category:</b>
/// AWT graphics
/// </p>
///
/// 
/////////////////////////////////////////////////////////////////////////////////////////
public class G2dGraphicComponent
{
    G2dGraphicComponent parent= null;
    G2dComponent component= null;
    /**
     * Starting rectangle only; setBounds replaces it through init before any real layout.
     */
    IntBounds bounds= new IntBounds(5, 5, 50, 50);
    G2dGraphicPosition position= new G2dGraphicPosition();
    /**
     * Holds G2dGraphicComponent children, and their order matters because sizeChildren encodes
     * each child's 1-based position into negative weights.
     */
    Vector children= new Vector();
    /**
     * Returned as the whole preferred size when there are no children, and otherwise used as the
     * minimum width of every column and height of every row.
     */
    Dimension preferredSize= new Dimension(25, 25);
    int rowCount= 0;
    /**
     * Rebuilt by sizeChildren: a positive entry is a share of the free space, and a negative entry
     * -k means child k fixes the size; zero never occurs.
     */
    float[] rowWeights= null;
    int colCount= 0;
    float[] colWeights= null;

    /////////////////////////////////////////////////////////////////////////////////////////
    /**
     * G2dGraphicComponent<br>
     * Constructor for this class <br>
     **/
    /////////////////////////////////////////////////////////////////////////////////////////
    public G2dGraphicComponent()
    {
    }

    /**
     * Only records the parent and component; it does not add itself to par's children, so the
     * caller must still call addChild on the parent.
     */
    public G2dGraphicComponent(G2dGraphicComponent par, G2dComponent comp)
    {
        parent= par;
        component= comp;
    }

    /////////////////////////////////////////////////////////////////////////////////////////
    /**
     * setPosition<br>
     * Sets the position using a G2dGraphicPosition-like object's address <br>
     * @param pos G2dGraphicPosition
     **/
    /////////////////////////////////////////////////////////////////////////////////////////
    public void setPosition(G2dGraphicPosition pos)
    {
        // Stores the reference without recomputing the grid, so a child that is already added
        // needs sizeChildren on its parent afterwards.
        position= pos;
    }

    /////////////////////////////////////////////////////////////////////////////////////////
    /**
     * getPosition<br>
     * Returns the address of the current G2dGraphicPosition object <br>
     **/
    /////////////////////////////////////////////////////////////////////////////////////////
    public G2dGraphicPosition getPosition()
    {
        // Returns the live object, so changes made to it feed straight into the parent's next
        // sizeChildren.
        return position;
    }

    /////////////////////////////////////////////////////////////////////////////////////////
    /**
     * paint<br>
     * Paints this component to a graphic context<br>
     * @param g {@link java.awt.Graphics}
     **/
    /////////////////////////////////////////////////////////////////////////////////////////
    public void paint(Graphics g)
    {
        // A leaf has nothing to draw of its own, so its cell is shown as a black box with both
        // diagonals.
        if(children.isEmpty())
        {
            g.setColor(Color.black);
            // drawRect outlines width+1 by height+1 pixels, so one is subtracted from each size.
            g.drawRect(bounds.x1, bounds.y1, bounds.width() - 1, bounds.height() - 1);
            g.drawLine(bounds.x1, bounds.y1, bounds.x2, bounds.y2);
            g.drawLine(bounds.x2, bounds.y1, bounds.x1, bounds.y2);
        }

        // Children are painted after the parent, in insertion order, so later children draw over
        // earlier ones.
        for(Enumeration e= children.elements(); e.hasMoreElements();)
        {
            ((G2dGraphicComponent)e.nextElement()).paint(g);
        }
    }

    /////////////////////////////////////////////////////////////////////////////////////////
    /**
     * addChild<br>
     * adds a G2dGraphicComponent-like object to this component<br>
     * @param graphComp a G2dGraphicComponent-like object (address)
     **/
    /////////////////////////////////////////////////////////////////////////////////////////
    void addChild(G2dGraphicComponent graphComp)
    {
        children.addElement(graphComp);
        // Recomputing right away keeps rowCount, colCount and the weight arrays in step with
        // children before any later setBounds.
        sizeChildren();
    }

    /////////////////////////////////////////////////////////////////////////////////////////
    /**
     * getPreferredSize<br>
     * returns the preferred size of this component<br>
     **/
    /////////////////////////////////////////////////////////////////////////////////////////
    public Dimension getPreferredSize()
    {
        // Returns the field itself rather than a copy, which is why setBounds copies a child's
        // size before dividing it.
        return preferredSize;
    }

    /////////////////////////////////////////////////////////////////////////////////////////
    /**
     * getPreferredSize<br>
     * returns the preferred size of this component  thru a graphics object<br>
     * @param g {@link java.awt.Graphics}
     **/
    /////////////////////////////////////////////////////////////////////////////////////////
    public Dimension getPreferredSize(Graphics g)
    {
        int ndx;
        Dimension size= new Dimension();
        G2dGraphicComponent graphComp;
        G2dGraphicPosition gPos;

        if(children.size() == 0)
            return preferredSize;

        // Relies on colCount and rowCount from the last sizeChildren, so every child's spans must
        // lie inside them.
        float[] colWidths= new float[colCount];
        float[] rowHeights= new float[rowCount];

        for(ndx= 0; ndx < colCount; ++ndx)
            colWidths[ndx]= preferredSize.width;
        for(ndx= 0; ndx < rowCount; ++ndx)
            rowHeights[ndx]= preferredSize.height;

        for(Enumeration e= children.elements(); e.hasMoreElements();)
        {
            graphComp= (G2dGraphicComponent)e.nextElement();
            gPos= graphComp.getPosition();

            // Only fixed children grow cells; weighted ones take whatever space is left and add
            // nothing here.
            if(gPos.colWgt < 0 || gPos.rowWgt < 0)
            {
                size= graphComp.getPreferredSize(g);
                // Every spanned row is raised to the child's full height, not a share of it. For
                // example, a child 60 high spanning two rows makes both rows at least 60 high,
                // giving 120.
                for(ndx= gPos.row; ndx < gPos.row + gPos.numRows; ++ndx)
                {
                    if(rowHeights[ndx] < size.height)
                        rowHeights[ndx]= size.height;
                }

                for(ndx= gPos.col; ndx < gPos.col + gPos.numCols; ++ndx)
                {
                    if(colWidths[ndx] < size.width)
                        colWidths[ndx]= size.width;
                }
            }
        }


        // Sums the widened cells; for example, two columns of 40 and 25 give a width of 65.
        size= new Dimension();
        size.width= 0;
        size.height= 0;
        for(ndx= 0; ndx < colCount; ++ndx)
        {
            size.width+= colWidths[ndx];
        }

        for(ndx= 0; ndx < rowCount; ++ndx)
        {
            size.height+= rowHeights[ndx];
        }

        return size;
    }

    /////////////////////////////////////////////////////////////////////////////////////////
    /**
     * clear<br>
     * removes all the elements from the vector containing our components<br>
     **/
    /////////////////////////////////////////////////////////////////////////////////////////
    public void clear()
    {
        // Row and column counts and weights are rebuilt for the now empty set of children.
        children.removeAllElements();
        sizeChildren();
    }

    /////////////////////////////////////////////////////////////////////////////////////////
    /**
     * setBounds<br>
     * resizes the component based on the boundries of a IntBounds object's widths and heights.<br>
     * @param g {@link java.awt.Graphics}
     * @param area IntBounds
     **/
    /////////////////////////////////////////////////////////////////////////////////////////
    public boolean setBounds(Graphics g, IntBounds area)
    {
        int ndx, len;
        boolean ok= true;
        G2dGraphicPosition gPos;
        G2dGraphicComponent graphComp;
        // Stores the area into this component's own bounds object through init, so later reads of
        // getBounds reflect the new layout.
        bounds.init(area);
        // Holds one more edge than there are rows, so row r runs from rY[r] to rY[r+1].
        float[] rY= new float[rowCount + 1];
        float[] cX= new float[colCount + 1];
        // Indexed by child order; only fixed children get an entry, which is what the negative
        // weights point at.
        Dimension[] sizes= new Dimension[children.size()];

        ndx= 0;
        for(Enumeration e= children.elements(); e.hasMoreElements();)
        {
            graphComp= (G2dGraphicComponent)e.nextElement();
            gPos= graphComp.getPosition();

            if(gPos.colWgt < 0 || gPos.rowWgt < 0)
            {
                // Copied so that the division below does not alter the child's stored preferred
                // size.
                sizes[ndx]= new Dimension(graphComp.getPreferredSize(g));
                // Integer division spreads a spanning child's size over its cells; for example, a
                // width of 100 over 3 columns gives 33 per column.
                sizes[ndx].width= sizes[ndx].width / gPos.numCols;
                sizes[ndx].height= sizes[ndx].height / gPos.numRows;
            }
            ndx++;
        }

        float tot= 0;
        float fixed= 0;
        for(ndx= 0; ndx < rowCount; ++ndx)
        {
            if(rowWeights[ndx] > 0)
            {
                tot+= rowWeights[ndx];
            }
            else if(rowWeights[ndx] < 0)
            {
                // A weight of -k maps to sizes[k-1], the k-th child's per-row height.
                fixed+= sizes[(int)Math.abs(rowWeights[ndx]) - 1].height;
            }
        }

        rY[0]= area.y1;
        for(ndx= 0; ndx < rowCount; ++ndx)
        {
            if(rowWeights[ndx] > 0)
            {
                // Weighted rows share the height left after the fixed rows. With a height of 100
                // and weights [1, fixed 20, 3], fixed is 20 and tot is 4, so the rows get 20, 20
                // and 60.
                len= (int)(rowWeights[ndx] / tot * (area.height() - fixed));
                // Keeps edges from moving backwards when the fixed rows already exceed the area.
                if(len < 0)
                    len= 0;
                rY[ndx + 1]= rY[ndx] + len;
            }
            else if(rowWeights[ndx] < 0)
            {
                rY[ndx + 1]= rY[ndx] + sizes[(int)Math.abs(rowWeights[ndx]) - 1].height;
            }
        }
        // Pins the last edge to the area's bottom, so the last row absorbs the truncation from the
        // integer casts.
        rY[rowCount]= area.y2;

        // Columns repeat the row steps, using widths instead of heights.
        tot= 0;
        fixed= 0;
        for(ndx= 0; ndx < colCount; ++ndx)
        {
            if(colWeights[ndx] > 0)
            {
                tot+= colWeights[ndx];
            }
            else if(colWeights[ndx] < 0)
            {
                fixed+= sizes[(int)Math.abs(colWeights[ndx]) - 1].width;
            }
        }

        cX[0]= area.x1;
        for(ndx= 0; ndx < colCount; ++ndx)
        {
            if(colWeights[ndx] > 0)
            {
                len= (int)(colWeights[ndx] / tot * (area.width() - fixed));
                if(len < 0)
                    len= 0;
                cX[ndx + 1]= cX[ndx] + len;
            }
            else if(colWeights[ndx] < 0)
            {
                cX[ndx + 1]= cX[ndx] + sizes[(int)Math.abs(colWeights[ndx]) - 1].width;
            }
        }
        // Pins the last edge to the area's right side, so the last column absorbs the truncation.
        cX[colCount]= area.x2;

        // One IntBounds is reused for every child; this shown setBounds passes it to init rather
        // than keeping the reference.
        IntBounds bound= new IntBounds();
        for(Enumeration e= children.elements(); e.hasMoreElements();)
        {
            graphComp= ((G2dGraphicComponent)e.nextElement());
            gPos= graphComp.getPosition();

            // A child's cell runs from the left edge of its first column to the edge after its
            // last spanned column.
            bound.x1= (int)cX[gPos.col];
            bound.x2= (int)cX[gPos.col + gPos.numCols];
            bound.y1= (int)rY[gPos.row];
            bound.y2= (int)rY[gPos.row + gPos.numRows];

            // Recurses, so a child that has its own children lays them out inside this cell.
            graphComp.setBounds(g, bound);
        }
        return ok;
    }

    /////////////////////////////////////////////////////////////////////////////////////////
    /**
     * getBounds<br>
     * retrieves existing bounds<br>
     **/
    /////////////////////////////////////////////////////////////////////////////////////////
    public IntBounds getBounds()
    {
        return bounds;
    }

    /////////////////////////////////////////////////////////////////////////////////////////
    /**
     * sizeChildren<br>
     * sets the individual row and column sizes according to each tiles specifications<br>
     **/
    /////////////////////////////////////////////////////////////////////////////////////////
    public void sizeChildren()
    {
        int ndx;

        G2dGraphicPosition gPos= null;
        Dimension size;
        G2dGraphicComponent graphComp;
        // Reset so that the grid shrinks when children are removed; with no children, both counts
        // end at 0.
        rowCount= 0;
        colCount= 0;

        for(Enumeration e= children.elements(); e.hasMoreElements();)
        {
            graphComp= ((G2dGraphicComponent)e.nextElement());
            gPos= graphComp.getPosition();
            // The grid is as large as the farthest row and column any child reaches, and any gaps
            // get the default weight.
            if(rowCount < gPos.row + gPos.numRows)
                rowCount= gPos.row + gPos.numRows;
            if(colCount < gPos.col + gPos.numCols)
                colCount= gPos.col + gPos.numCols;
        }

        rowWeights= new float[rowCount];
        colWeights= new float[colCount];
        size= new Dimension();

        for(ndx= 0; ndx < rowCount; ++ndx)
        {
            // Rows that no child sets keep a weight of 1.
            rowWeights[ndx]= 1;
        }
        for(ndx= 0; ndx < colCount; ++ndx)
        {
            colWeights[ndx]= 1;
        }

        // negative weights store the 1-based index of the child whose preferred size fixes the row/column
        int counter= 1;
        // Where spans overlap, a later child's weight overwrites an earlier one's.
        for(Enumeration e= children.elements(); e.hasMoreElements();)
        {
            gPos= ((G2dGraphicComponent)e.nextElement()).getPosition();
            if(gPos.rowWgt > 0)
            {
                for(ndx= gPos.row; ndx < gPos.row + gPos.numRows; ++ndx)
                {
                    rowWeights[ndx]= gPos.rowWgt;
                }
            }
            else if(gPos.rowWgt < 0)
            {
                // Only the sign of a negative rowWgt counts; its size is ignored, and the child's
                // preferred size is used instead.
                for(ndx= gPos.row; ndx < gPos.row + gPos.numRows; ++ndx)
                {
                    rowWeights[ndx]= -counter;
                }
            }

            if(gPos.colWgt > 0)
            {
                for(ndx= gPos.col; ndx < gPos.col + gPos.numCols; ++ndx)
                {
                    colWeights[ndx]= gPos.colWgt;
                }
            }
            else if(gPos.colWgt < 0)
            {
                for(ndx= gPos.col; ndx < gPos.col + gPos.numCols; ++ndx)
                {
                    colWeights[ndx]= -counter;
                }
            }
            // Advances for every child, weighted or not, so it always equals the child's position
            // in the sizes array that setBounds fills.
            ++counter;
        }
    }
}
