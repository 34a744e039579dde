/*
 * Abstract base for drawable text labels that holds the string, font, colors and priority, and
 * measures the text's width, ascent and descent against a Graphics context when constructed, so
 * subclasses can size and place it.
 */
package hec.gfx2d;

import hec.geometry.IntBounds;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;

public abstract class TextObject
{	
	protected String _text;
	int textWidth, textHeight,ascent,descent;
	protected float _priority =0;
	
	protected Font _font;
	protected Color _bgcolor;
	protected Color _fgcolor;
	protected int _strwidth;
	protected transient IntBounds _bounds;
	
	public TextObject()
	{}
	
	/**
	*	Constructor
	* @param text 
	* @param priority
	* @param font
	* @param fgColor
	* @param bgColor
	* @param g
	 */
	public TextObject(String text, float priority, Font font,
		Color fgColor,	Color bgColor, Graphics g)
	{
		_text = text;
		_priority = priority;
		_font = font;
		_bgcolor = bgColor;
		_fgcolor = fgColor;			

		// Determine width of text		
		Font f = g.getFont();
		// The caller's font is saved before this switch and restored after measuring, so g is
		// returned with the font it came in with.
		g.setFont(_font);			
		FontMetrics fm = g.getFontMetrics();
		_strwidth = fm.stringWidth(text);
		ascent = fm.getAscent();
		descent = fm.getDescent();
		textHeight = ascent + descent;
		textWidth = fm.stringWidth(_text);		
		g.setFont(f);				
	}

// Abstract Methods
	abstract public IntBounds getBounds();
	abstract public void draw(Graphics g);
	/**
	 * By default no overlap is reported, and subclasses may override this.
	 */
	public boolean intersects(TextObject t)	{return false;}
}
