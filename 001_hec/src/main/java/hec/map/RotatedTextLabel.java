/*
 * Draws text turned by an angle around a point, shifted sideways from that point by an offset.
 * getBounds finds the four corners of the turned text box and keeps the axis-aligned box around
 * them as a cached collision rectangle. draw translates and rotates the Graphics2D and then puts
 * the saved transform back.
 */
package hec.map;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;

public class RotatedTextLabel extends MapLabel {

	WorldLine line;
	MapScale	scale;

	int x;
	int y;
	/**
	 * Rotation in radians, passed to Graphics2D.rotate.
	 */
	double angle;
	int offset;

	/*************************************************************************
	* constructor
	*************************************************************************/

	public RotatedTextLabel () {
	}
	public RotatedTextLabel (String theText, int x, int y, double angle, int offset, float priority, Font font, Color fgcolor, Color bgcolor, Graphics g) {
		super (theText, priority, font, fgcolor, bgcolor, g);
		this.x = x;
		this.y = y;
		this.angle = angle;
		this.offset = offset;
	}


	/*************************************************************************
	* functions
	*************************************************************************/

	public LocalRect getBounds() {
		if (_bounds!=null) return _bounds;
		// The corners use -angle, while draw uses +angle. Example: angle 0, (x,y)=(100,50), width
		// 40, height 12, offset 0 gives the box (80,44)-(120,56).
		double cos = Math.cos (-angle);
		double sin = Math.sin (-angle);
		int x1=(int)(x-(_strwidth/2.0)*cos + (offset-(double)textHeight/2)*sin);
		int x2=(int)(x-(_strwidth/2.0)*cos + (offset+(double)textHeight/2)*sin);
		int x3=(int)(x+(_strwidth/2.0)*cos + (offset-(double)textHeight/2)*sin);
		int x4=(int)(x+(_strwidth/2.0)*cos + (offset+(double)textHeight/2)*sin);
		int y1=(int)(y-(_strwidth/2.0)*sin + (offset-(double)textHeight/2)*cos);
		int y2=(int)(y+(_strwidth/2.0)*sin + (offset-(double)textHeight/2)*cos);
		int y3=(int)(y-(_strwidth/2.0)*sin + (offset+(double)textHeight/2)*cos);
		int y4=(int)(y+(_strwidth/2.0)*sin + (offset+(double)textHeight/2)*cos);

		// Taking the min and max of the four corners gives the smallest upright rectangle that
		// holds the turned text.
		int left = Math.min(x1,Math.min(x2,Math.min(x3,x4)));
		int right = Math.max(x1,Math.max(x2,Math.max(x3,x4)));
		int top = Math.min(y1,Math.min(y2,Math.min(y3,y4)));
		int bottom = Math.max(y1,Math.max(y2,Math.max(y3,y4)));
		_bounds = new LocalRect (left, top, right, bottom);
		return _bounds;
	}


	public boolean intersects (MapLabel otherLabel) {
		if (_bounds==null) getBounds();
		// The cached bounds are compared with the other label's bounds whatever its type.
		if (_bounds.intersects (otherLabel.getBounds())) return true;
		return false;
	}

	public void draw(Graphics g) {
		if (_text==null) return;
		g.setFont(_font);
		g.setColor (_fgcolor);
		double cos = Math.cos (angle);
		double sin = Math.sin (angle);
		// The offset moves the anchor along the normal of the text direction; with angle 0 and
		// offset 5 the anchor drops from (x,y) to (x,y+5).
		int anchorX = (int)(x-(offset)*sin);
		int anchorY = (int)(y+(offset)*cos);

		// The transform is saved before translating and rotating, so the change to the coordinate
		// frame stays inside this call.
		AffineTransform save = ((Graphics2D)g).getTransform();
		((Graphics2D)g).translate(anchorX, anchorY);
		((Graphics2D)g).rotate(angle);
		((Graphics2D)g).drawString (_text, -_strwidth/2, 0);
		// Restore the original transform so the rotation doesn't carry into later drawing.
		((Graphics2D)g).setTransform(save);
	}
}
