/*
 * Holds the text, font, colors and measured text size that every map label shares; subclasses
 * supply the bounds and the drawing.
 */
package hec.map;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;

public abstract class MapLabel
{
    protected String _text;
    int textWidth;
    int textHeight;
    int ascent;
    int descent;
    protected float _priority = 0;

    protected Font _font;
    protected Color _bgcolor;
    protected Color _fgcolor;
    protected int _strwidth;
    protected transient LocalRect	_bounds;

    public abstract LocalRect getBounds();

    /**
     * The base answer is false; subclasses replace it with a test on their bounds.
     */
    public boolean intersects(MapLabel other)
    {
        return false;
    }

    public MapLabel()
    {}
    public abstract void draw(Graphics g);

    /**
     * Measures the text in the given font on the supplied Graphics, then puts that Graphics'
     * previous font back so the caller's drawing state is unchanged.
     */
    public MapLabel(String theText, float priority, Font font, Color fgcolor, Color bgcolor, Graphics g)
    {
        this._text = theText;
        this._priority = priority;
        _font = font;
        _bgcolor = bgcolor;
        _fgcolor = fgcolor;
        Font oldFont = g.getFont();
        g.setFont(_font);

        FontMetrics fm = g.getFontMetrics();
        _strwidth = fm.stringWidth(theText);

        ascent = fm.getAscent();
        descent = fm.getDescent();
        // Height is ascent plus descent, which leaves out the font's leading.
        textHeight = ascent+descent;
        textWidth = fm.stringWidth(_text);

        g.setFont(oldFont);
    }
}
