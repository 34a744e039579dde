package hec.gfx2d;

import hec.geometry.IntBounds;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;

/**
 * Base class for drawable text. Text metrics are measured once at construction with the supplied
 * Graphics, whose font is restored afterwards. A later font change on the object does not
 * re-measure.
 */
public abstract class GfxTextObject
{
    /**
     * the string to be drawn
     */
    protected String _text;

    int textWidth;

    int textHeight;

    int ascent;

    int descent;

    /**
     * the priority of this text object
     */
    protected float _priority = 0f;

    /**
     * the base font to be drawn
     */
    protected Font _font;

    /**
     * the background color
     */
    protected Color _bgcolor;

    /**
     * the foreground color
     */
    protected Color _fgcolor;

    protected int _strwidth;

    /**
     * This is null until a subclass computes and caches the bounds.
     */
    protected transient IntBounds _bounds;

    public GfxTextObject()
    {
    }

    public GfxTextObject(String text, float priority, Font font, Color fgclr, Color bgclr, Graphics g)
    {
        _text = text;
        _priority = priority;
        _font = font;
        _bgcolor = bgclr;
        _fgcolor = fgclr;
        Font old = g.getFont();
        g.setFont(_font);
        FontMetrics fm = g.getFontMetrics();
        _strwidth = fm.stringWidth(text);
        ascent = fm.getAscent();
        descent = fm.getDescent();
        // The leading is left out. For example, an ascent of 11 and a descent of 3 give a height
        // of 14.
        textHeight = ascent + descent;
        textWidth = fm.stringWidth(_text);
        g.setFont(old);
    }

    /**
     * returns the bounds of this text object
     * 
     * @return IntBounds
     */
    public abstract IntBounds getBounds();

    public abstract void draw(Graphics g);

    /**
     * does this text object overlap another one in local coordinates?
     * 
     * @param f
     *            GfxTextObject
     * @return boolean
     */
    public boolean intersects(GfxTextObject f)
    {
        // The default reports no overlap, and subclasses decide for themselves.
        return false;
    }

}
