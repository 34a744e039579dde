/*
 * Places a text label beside an anchor point in one of eight compass directions, pushed out by an
 * offset. The bounds are worked out once from the direction, the offsets and the measured text
 * size, then cached in _bounds. Drawing and overlap tests both read those cached bounds, so a
 * label always draws where its collision box says it is.
 */
package hec.map;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;

public class PositionedLabel extends MapLabel {

	public static final int EAST = 0;
	public static final int NORTHEAST = 1;
	public static final int NORTH = 2;
	public static final int NORTHWEST = 3;
	public static final int WEST = 4;
	public static final int SOUTHWEST = 5;
	public static final int SOUTH = 6;
	public static final int SOUTHEAST = 7;

	/**
	 * Angles in radians, indexed by the direction constants; only their cosine is used, to push
	 * the label left or right of the anchor.
	 */
	private static final double[] DIRECTION_ANGLES = {
		0.0,Math.PI/4.0,Math.PI/2.0,3.0*Math.PI/4.0,
		Math.PI,5.0*Math.PI/4.0,3.0*Math.PI/2.0,7.0*Math.PI/4.0,
		Math.PI
	};
	public static final String POSITION_STRINGS[] = {
		"EAST", "NORTHEAST", "NORTH", "NORTHWEST",
		"WEST", "SOUTHWEST", "SOUTH", "SOUTHEAST"
	};

	// direction is adddionally based on which part of the rectangle
	// around the text is closest to the anchor point, not the center.
	int anchorX;
	int anchorY;
	int offsetWidth;
	int offsetHeight;
	int direction = EAST;
	boolean bordered = false;

	/*************************************************************************
	* constructor
	*************************************************************************/
	public PositionedLabel (String theText, int anchorX, int anchorY, int direction, int offsetHeight, int offsetWidth, float priority, Font font, Color fgcolor, Color bgcolor, boolean bordered, Graphics g) {
		super (theText, priority, font, fgcolor, bgcolor, g);
		this.anchorX = anchorX;
		this.anchorY = anchorY;
		this.offsetHeight = offsetHeight;
		this.offsetWidth = offsetWidth;
		this.direction = direction;
		// A direction outside 0..7 falls back to EAST, so getBounds never indexes past the angle
		// table.
		if (this.direction < 0 || this.direction > SOUTHEAST) this.direction = EAST;
		this.bordered = bordered;
	}
	public PositionedLabel (String theText, int anchorX, int anchorY, int direction, int offsetDistance, float priority, Font font, Color fgcolor, Color bgcolor, Graphics g) {
		super (theText, priority, font, fgcolor, bgcolor, g);
		this.anchorX = anchorX;
		this.anchorY = anchorY;
		// A single distance is doubled into both offsets, because getBounds uses half of each
		// offset.
		this.offsetWidth = offsetDistance*2;
		this.offsetHeight = offsetDistance*2;
		this.direction = direction;
		if (this.direction < 0 || this.direction > SOUTHEAST) this.direction = EAST;
	}
	public PositionedLabel (String theText, int anchorX, int anchorY, float priority, Font font, Color fgcolor, Color bgcolor, Graphics g) {
		super (theText, priority, font, fgcolor, bgcolor, g);
		this.anchorX = anchorX;
		this.anchorY = anchorY;
		this.direction = EAST;
		this.offsetWidth = 0; // no offset
		this.offsetHeight = 0; // no offset
	}
	

	public PositionedLabel (String theText, int anchorX, int anchorY, int direction, int offsetDistance, float priority, Font font, Color fgcolor, Color bgcolor, boolean bordered, Graphics g) {
		// Delegates with bordered false and then sets the real value, so the border flag ends up
		// as the caller passed it.
		this (theText, anchorX, anchorY, direction, offsetDistance*2, offsetDistance*2, priority, font, fgcolor, bgcolor, false, g);
		this.bordered = bordered;
	}


	/*************************************************************************
	* functions
	*************************************************************************/

	public boolean intersects (MapLabel otherLabel) {
		// Against another PositionedLabel the two rectangles are compared directly; any other
		// label type is asked to do the test itself.
		if (otherLabel==null) return false;
		if (_bounds==null) getBounds();
		if (otherLabel instanceof PositionedLabel) {
			if (_bounds.intersects (otherLabel.getBounds())) return true;
			return false;
		}
		else {
			return otherLabel.intersects(this);
		}
	}

	/**
	 * Worked example for EAST with the anchor at (100,100), text 40×12 and both offsets 10:
	 * dy=(int)(0.5-6)=-5, dx=0, x1L=(int)(100+(5+3)*1)=108, giving (108,95)-(148,107). For WEST
	 * cos is -1 and dx is -40, so x1L=52. The horizontal shift uses offsetHeight and the vertical
	 * shift uses offsetWidth.
	 */
	public LocalRect getBounds() {
		if (_bounds==null) {
			double cos = Math.cos (DIRECTION_ANGLES[direction]);
			int dy=0, dx=0, x1L, x2L, y1L, y2L;
			if (direction==EAST || direction==WEST) {
				// textHeight/2 is integer division, and the cast truncates toward zero, so a
				// height of 12 gives -5 and the text sits roughly centred on the anchor.
				dy = (int)(0.5-textHeight/2);
			}
			else if (direction==NORTHEAST || direction==NORTHWEST || direction==NORTH) {
				// Northern directions put the text's bottom edge half the offset plus one pixel
				// above the anchor.
				dy = -offsetWidth/2-textHeight-1;
			} else {
				dy = offsetWidth/2+2;
			}
			if (direction==EAST || direction==NORTHEAST || direction==SOUTHEAST) {
				dx = 0;
			}
			else if (direction==NORTH || direction==SOUTH) {
				// North and south centre the text horizontally over the anchor.
				dx = -textWidth/2;
			} else {
				dx = -textWidth;
			}
			x1L = (int)(anchorX + (((offsetHeight/2+3)*cos))+dx);
			x2L = x1L+textWidth;
			y1L = anchorY+dy;
			y2L = y1L+textHeight;
			_bounds = new LocalRect (x1L, y1L, x2L, y2L);
		}
		return _bounds;
	}
	public LocalRect getLocalRect() {
		return getBounds();
	}
	/**
	 * Copies the cached bounds into the caller's rectangle and returns it.
	 */
	public LocalRect getLocalRect(LocalRect lr) {
		LocalRect lr2 = getBounds();
		lr.init (lr2.left, lr2.top, lr2.right, lr2.bottom);
		return lr;
	}


	public void draw(Graphics g) {
		Font oldFont = g.getFont();
		g.setFont (_font);
		LocalRect lr2 = getBounds();

		if (_bgcolor!=null) {
			g.getFontMetrics();
			g.setColor (_bgcolor);
			// The fill and the border are drawn one pixel wider on each side than the bounds, so
			// the text does not touch their edges.
			g.fillRect (lr2.left-1, lr2.top, lr2.width()+2, lr2.height());
		} else {
			// just set the color for the text
			g.setColor (_fgcolor);
		}

		if (bordered) {
			g.setColor (_fgcolor);
			g.drawRect (lr2.left-1, lr2.top, lr2.width()+2, lr2.height());
		} else {
			// just set the color for the text
			g.setColor (_fgcolor);
		}
		
		// drawString takes a baseline, so adding the ascent puts the top of the glyphs on the top
		// edge of the bounds.
		g.drawString (_text, lr2.left, lr2.top+ascent);
		g.setFont(oldFont);
	}

	public String getText() { return _text; }

}
