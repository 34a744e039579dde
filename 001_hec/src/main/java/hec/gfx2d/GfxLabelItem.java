package hec.gfx2d;

import hec.geometry.IntBounds;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;

/**
 * GfxLabelItem is a class representing a label that will be drawn into the canvas with options
 * of the labels direction relative to its anchor
 * 
 */
public class GfxLabelItem extends GfxTextObject
{

    /**
     * Directions 0 to 7 step by a quarter pi, matching ANGLES. The constructors that take a
     * direction replace any value outside 0 to 7 with EAST.
     */
    public static final int EAST = 0;

    public static final int NORTHEAST = 1;

    public static final int NORTH = 2;

    public static final int NORTHWEST = 3;

    public static final int WEST = 4;

    public static final int SOUTHWEST = 5;

    public static final int SOUTH = 6;

    public static final int SOUTHEAST = 7;
    
    // angle in radians for each direction
    private static final double[] ANGLES = {0.0, 0.7853981633974483, 1.5707963267948966,
                2.356194490192345, Math.PI, 3.9269908169872414,
                4.71238898038469, 5.497787143782138, Math.PI};
    
    
    public static final String[] POSITION_STRINGS =
    { "EAST", "NORTHEAST", "NORTH", "NORTHWEST", "WEST", "SOUTHWEST", "SOUTH", "SOUTHEAST"};

    // the anchor x position
    int anchorX;

    // the anchor y position
    int anchorY;

    // the horizontal offset
    int offsetX;

    // the vertical offset
    int offsetY;

    // the anchor direction
    int direction = EAST;

    // a boolean for drawing a box around the text
    boolean boxed = false;

    /**
     * GfxLabelItem
     * 
     * @param text
     *            String
     * @param anchx
     *            int
     * @param anchy
     *            int
     * @param dir
     *            int
     * @param vOffset
     *            int
     * @param hOffset
     *            int
     * @param priority
     *            float
     * @param font
     *            Font
     * @param fgclr
     *            Color
     * @param bgclr
     *            Color
     * @param border
     *            boolean
     * @param g
     *            Graphics
     */
    public GfxLabelItem(String text, int anchx, int anchy, int dir, int vOffset, int hOffset, float priority, Font font, Color fgclr,
                    Color bgclr, boolean border, Graphics g)
    {
        super(text, priority, font, fgclr, bgclr, g);
        anchorX = anchx;
        anchorY = anchy;
        offsetY = vOffset;
        offsetX = hOffset;
        direction = dir;

        // This keeps direction a valid index into ANGLES for getBounds.
        if(direction < 0 || direction > 7)
        {
            direction = EAST;
        }

        boxed = border;
    }

    /**
     * GfxLabelItem
     * 
     * @param text
     *            String
     * @param anchx
     *            int
     * @param anchy
     *            int
     * @param dir
     *            int
     * @param offset
     *            int
     * @param priority
     *            float
     * @param font
     *            Font
     * @param fgclr
     *            Color
     * @param bgclr
     *            Color
     * @param g
     *            Graphics
     */
    public GfxLabelItem(String text, int anchx, int anchy, int dir, int offset, float priority, Font font, Color fgclr, Color bgclr,
                    Graphics g)
    {
        super(text, priority, font, fgclr, bgclr, g);
        anchorX = anchx;
        anchorY = anchy;
        // The single offset is doubled here and halved again in getBounds. For example, an offset
        // of 5 is stored as 10 and used as 5 pixels.
        offsetX = 2 * offset;
        offsetY = 2 * offset;
        direction = dir;

        if(direction < 0 || direction > 7)
        {
            direction = EAST;
        }
    }

    /**
     * GfxLabelItem
     * 
     * @param text
     *            String
     * @param anchx
     *            int
     * @param anchy
     *            int
     * @param priority
     *            float
     * @param font
     *            Font
     * @param fgclr
     *            Color
     * @param bgclr
     *            Color
     * @param g
     *            Graphics
     */
    public GfxLabelItem(String text, int anchx, int anchy, float priority, Font font, Color fgclr, Color bgclr, Graphics g)
    {
        super(text, priority, font, fgclr, bgclr, g);
        anchorX = anchx;
        anchorY = anchy;
        direction = EAST;
        offsetX = 0;
        offsetY = 0;

    }

    /**
     * GfxLabelItem
     * 
     * @param text
     *            String
     * @param anchx
     *            int
     * @param anchy
     *            int
     * @param dir
     *            int
     * @param offset
     *            int
     * @param priority
     *            float
     * @param font
     *            Font
     * @param fgclr
     *            Color
     * @param bgclr
     *            Color
     * @param border
     *            boolean
     * @param g
     *            Graphics
     */
    public GfxLabelItem(String text, int anchx, int anchy, int dir, int offset, float priority, Font font, Color fgclr, Color bgclr,
                    boolean border, Graphics g)

    {
        // false is passed for the border and boxed is set afterwards, so boxed ends up equal to
        // border.
        this(text, anchx, anchy, dir, 2 * offset, 2 * offset, priority, font, fgclr, bgclr, false, g);
        boxed = border;
    }

    /**
     * Two labels overlap only if their bounds intersect. For any other text type, the decision is
     * left to that object, and the base class answer is always false.
     */
    public boolean intersects(GfxTextObject obj)
    {
        if(obj == null) return false;
        // getBounds fills _bounds as a side effect, and its return value is ignored here.
        if(_bounds == null)
            getBounds();

        if(obj instanceof GfxLabelItem)
        {
            if(_bounds.intersects(obj.getBounds()))
                return true;
            return false;
        }

        return obj.intersects(this);

    }

    /**
     * getBounds
     * 
     * @return IntBounds
     */
    public IntBounds getBounds()
    {
        // The bounds are computed once and cached. Changing the anchor, offset or direction later
        // does not move the label unless _bounds is set back to null.
        if(_bounds == null)
        {
            double angle = ANGLES[direction];

            // clearance between the anchor point and the label
            int clearance = 3;

            // height offset
            int heightOffset = 0;
            // width offset
            int widthOffset = 0;

            // set the height offset based on the direction
            if(direction == EAST || direction == WEST)
            {
                // EAST and WEST center the text vertically on the anchor. textHeight/2 is integer
                // division and the cast truncates toward zero. For example, a height of 14 gives
                // (int)(0.5 - 7) = -6.
                heightOffset = (int) (0.5 - textHeight / 2);
            }
            else if(direction == NORTHEAST || direction == NORTHWEST || direction == NORTH)
            {
                // For the north directions, the bottom edge of the text lies offsetY/2 + 1 pixels
                // above the anchor.
                heightOffset = (-offsetY / 2) - textHeight - 1;
            }
            else
            {
                // For the south directions, the top edge of the text lies offsetY/2 + 2 pixels
                // below the anchor.
                heightOffset = (offsetY / 2) + 2;
            }
            // set the width offset based on the direction
            if(direction == EAST || direction == NORTHEAST || direction == SOUTHEAST)
            {
                widthOffset = 0;
            }
            else if(direction == NORTH || direction == SOUTH)
            {
                widthOffset = -(textWidth / 2);
            }
            else
            {
                widthOffset = -textWidth;
            }

            // The horizontal push is (offsetX/2 + 3) * cos(angle). For example, NORTHEAST with
            // offsetX 10 and anchorX 100 gives 100 + 8 * 0.707 = 105.66, truncated to 105. For
            // NORTH and SOUTH, the cosine is near zero.
            int startX = (int) (anchorX + ((offsetX / 2) + clearance) * Math.cos(angle) + widthOffset);
            int endX = startX + textWidth;

            int startY = anchorY + heightOffset;
            int endY = startY + textHeight;

            _bounds = new IntBounds(startX, startY, endX, endY);
        }

        return _bounds;

    }
    
    public IntBounds getLocalRect()
    {
        return getBounds();
    }
    
    public IntBounds getLocalRect(IntBounds rectangle)
    {
        IntBounds bounds = getBounds();
        // The caller's rectangle is filled in, so it must not be null.
        rectangle.init(bounds.minX, bounds.minY, bounds.maxX, bounds.maxY);
        return rectangle;
    }

    /**
     * draw
     * 
     * @param g
     *            Graphics
     */
    public void draw(Graphics g)
    {
        // The caller's font is put back at the end, but the Graphics color is left at the
        // foreground color.
        Font oldFont = g.getFont();

        g.setFont(_font);

        IntBounds bounds = getBounds();

        if(_bgcolor != null)
        {
            g.getFontMetrics();

            g.setColor(_bgcolor);
            // The fill extends one pixel past the text on each side. The box below uses the same
            // rectangle.
            g.fillRect(bounds.minX - 1, bounds.minY, bounds.width() + 2, bounds.height());
        }
        else
        {
            g.setColor(_fgcolor);
        }

        if(boxed)
        {
            // draw a box
            g.setColor(_fgcolor);
            g.drawRect(bounds.minX - 1, bounds.minY, bounds.width() + 2, bounds.height());
        }
        else
        {
            g.setColor(_fgcolor);
        }

        // The baseline sits ascent pixels below minY, so the tops of the glyphs line up with the
        // top of the bounds.
        g.drawString(_text, bounds.minX, bounds.minY + ascent);
        g.setFont(oldFont);
    }

    /**
     * getText
     * 
     * @return String
     */
    public String getText()
    {
        return _text;
    }
}
