package hec.gfx2d;

import hec.geometry.IntBounds;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;

/** draws non-horizontal text labels */
public class RotatedText extends TextObject {
	/** center x coordinate */
	int x;
	/** center y coordinate. */
	int y;
	/** angle in radians. */
	double angle;
	/** offset from plot border. */ 
	int offset;
		
	public RotatedText() {}
	
	/** constructor 
	 * @param text text of label
	 * @param x center x-coordinate
	 * @param y center y-coordinate
	 * @param angle in radians
	 * @param offset offset from plot border
	 * @param size text size
	 * @param font font used for label
	 * @param foreground foreground color
	 * @param background background color
	 * @param graphics graphics context
	 */
	public RotatedText( String text, int x, int y, double angle, int offset, 
		float size, Font font, Color foreground, Color background, Graphics graphics) {
		super( text, size, font, foreground, background, graphics);
		this.x = x;
		this.y = y;
		this.angle = angle; 
		this.offset = offset; 
	}
	
	/** get the bounding rectangle. 
	 * @return bounds of the rotated rectangle
	 */
	@Override
	public IntBounds getBounds() {
		if (_bounds == null) {
			// Corners of a width-by-height box centred on (x, y), pushed off by offset across the
			// baseline, using -angle; the result is cached, so later changes to x, y, angle or
			// offset are not seen. With angle 0, x=100, y=50, width 40, height 10 and offset 0,
			// the bounds are (80,45)-(120,55).
			final double cosAngle = Math.cos(-angle);
			final double sinAngle = Math.sin(-angle);
			// The int casts truncate toward zero, so fractional corners can lose up to one pixel.
			int xx1 = (int) ( x - 0.5*_strwidth*cosAngle + (offset - 0.5*textHeight)*sinAngle);
			int xx2 = (int) ( x - 0.5*_strwidth*cosAngle + (offset + 0.5*textHeight)*sinAngle);
			int xx3 = (int) ( x + 0.5*_strwidth*cosAngle + (offset - 0.5*textHeight)*sinAngle);
			int xx4 = (int) ( x + 0.5*_strwidth*cosAngle + (offset + 0.5*textHeight)*sinAngle);
			int yy1 = (int) ( y - 0.5*_strwidth*sinAngle + (offset - 0.5*textHeight)*cosAngle);
			int yy2 = (int) ( y + 0.5*_strwidth*sinAngle + (offset - 0.5*textHeight)*cosAngle);
			int yy3 = (int) ( y - 0.5*_strwidth*sinAngle + (offset + 0.5*textHeight)*cosAngle);
			int yy4 = (int) ( y + 0.5*_strwidth*sinAngle + (offset + 0.5*textHeight)*cosAngle);
			int xmin = Math.min(xx1, Math.min(xx2, Math.min(xx3,xx4)));
			int xmax = Math.max(xx1, Math.max(xx2, Math.max(xx3,xx4)));
			int ymin = Math.min(yy1, Math.min(yy2, Math.min(yy3,yy4)));
			int ymax = Math.max(yy1, Math.max(yy2, Math.max(yy3,yy4)));
			_bounds = new IntBounds( xmin, ymin, xmax, ymax);
		}
		return( _bounds);
	}
	
	/** check intersection of two text labels
	 * @param label TextObject to check for intersection
	 * @return true if labels intersect
	 */
	@Override
	public boolean intersects( TextObject label) {
		// Compute our own bounds first; the other label computes its own in getBounds().
		if (_bounds == null) {
			getBounds();
		}
		if (_bounds.intersects(label.getBounds()))
			return true;
		return false;
	}
	
	/** draw the text on the screen */
	@Override
	public void draw( Graphics graphics) {
		// A label without text draws nothing and leaves the graphics state untouched.
		if (_text == null)
			return;
		graphics.setFont( _font);
		graphics.setColor( _fgcolor);
		int dx, dy;
		final double cosAngle = Math.cos(angle);
		final double sinAngle = Math.sin(angle);
		// Moves the anchor by offset across the rotated baseline. At angle 0 only y changes, by
		// +offset.
		dx = (int) ( x - offset*sinAngle);
		dy = (int) ( y + offset*cosAngle);
		AffineTransform af = ((Graphics2D)graphics).getTransform();
		((Graphics2D)graphics).translate(dx, dy);
		((Graphics2D)graphics).rotate(angle);
		Color graphicColor = graphics.getColor();
		graphics.setColor(Color.white);
		if (_bounds == null)
			getBounds();
		graphics.fillRect(-_strwidth/2,0,_bounds.width(), -_bounds.height());
		graphics.setColor(Color.blue);
		graphics.drawRect(-_strwidth/2,0,_bounds.width(), -_bounds.height());
		graphics.setColor(graphicColor);
		((Graphics2D)graphics).drawString(_text, -_strwidth/2, 0);
		// Restores the transform that was in place before draw.
		((Graphics2D)graphics).setTransform(af);
	}
}
