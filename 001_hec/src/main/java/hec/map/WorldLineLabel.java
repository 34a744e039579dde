/*
 * Draws text along a world polyline, one letter at a time, each letter placed at a point on the
 * line and turned to the line's slope there. The world-to-screen mapping comes from the MapScale
 * held with the line. The collision bounds are the line's world bounding box in screen pixels,
 * padded by half the text height.
 */
package hec.map;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;

public class WorldLineLabel extends MapLabel {

	WorldLine line;
	MapScale	scale;

	int xOffset;
	int yOffset;
	double angle;
	int gap;

	public WorldLineLabel() {}

	public WorldLineLabel (String theText, int x, int y, double angle, int gap, float priority, Font font, Color fgcolor, Color bgcolor, Graphics g) {
	super (theText, priority, font, fgcolor, bgcolor, g);
	}
	public WorldLineLabel (String theText, WorldLine line, MapScale scale, float priority, Font font, Color fgcolor, Color bgcolor, Graphics g) {
		super (theText, priority, font, fgcolor, bgcolor, g);
		this.line = line;
		this.scale = scale;
	}

	public LocalRect getBounds() {
		if (_bounds != null) return _bounds;
		WorldRect wr = line.getBounds();
		// Half the text height, rounded: a height of 12 pads each side by 6 pixels.
		int offset = (int)((double)textHeight/2.0+0.5);
		_bounds = new LocalRect(scale.e2x(wr.w)-offset, scale.n2y(wr.n)-offset, scale.e2x(wr.e)+offset, scale.n2y(wr.s)+offset);
		return _bounds;
	}

	public boolean intersects (MapLabel otherLabel) {
		if (_bounds==null) getBounds();
		if (_bounds.intersects (otherLabel.getBounds())) return true;
		return false;
	}

	public void draw (Graphics g) {
		if (_text==null) return;
		if (line==null) return;
		int l = _text.length();
		if (l<1) return;
		g.setFont(_font);
		g.setColor (_fgcolor);
		FontMetrics fm = g.getFontMetrics();
		int strwidth = fm.stringWidth(_text);
		int fontHeight = fm.getHeight();
		int fontAscent = fm.getAscent();
		int fontDescent = fm.getDescent();
		// Shifts the baseline so the letters straddle the line. Example: height 14 and ascent 11
		// give 7-11=-4, so each letter is drawn with its baseline 4 pixels below the line.
		int yOffset = (int)((double)fontHeight/2.0 + .5) - fontAscent;
		int maxWidth = fm.getMaxAdvance();

		double length = line.getLength(); // world units
		WorldPt p = (WorldPt) line.pts.elementAt(0);
		// The line's world length is laid along the east axis to convert it to a screen width in
		// pixels.
		int lt = scale.e2x(p.e+length);
		int lb = scale.e2x(p.e);
		int linewidth = lt-lb;  // screen units
		double su_per_wu = linewidth/length;
		// fraction of the line per screen unit
		double suwp = 1.0/linewidth;
		// if line is too short don't attempt to draw it
		if (1.0 < suwp*strwidth)
			return;

		WorldPt firstPt = line.getFirstPt();
		WorldPt lastPt = line.getLastPt();
		// When the line runs westward, fdir is -1: letters are placed from the other side of the
		// midpoint, stepping backwards, and each letter's angle gets half a turn added.
		int fdir = 1;
		if (firstPt.e > lastPt.e) {
			fdir = -1;
		}
		// The label starts before the midpoint by 0.55 of its width. Example: 60 pixels of text on
		// a 200-pixel line gives 0.5-0.165=0.335, or 0.665 when fdir is -1; clamping keeps it
		// within the line.
		double firstDist = 0.5-suwp*strwidth*.55*fdir;
		if (firstDist < 0.0) firstDist = 0.0;
		if (firstDist > 1.0) firstDist = 1.0;

		AffineTransform save = ((Graphics2D)g).getTransform();
		WorldPt slope = new WorldPt();
		WorldPt ptA = new WorldPt();
		// Each letter is sized at 1.1 times its width for a little spacing and placed by its
		// centre. The position passed in is a fraction of the line length, and firstDist moves on
		// by the letter's share of the line.
		for (int i=0; i<l; i++) {
			String labelLetter = _text.substring(i,i+1);
			double lw = fm.stringWidth(labelLetter) * 1.1;
			int lhw = (int)(lw/2.0+.5);
			// getSlopeAtCoord writes the point and the direction into ptA and slope, which are
			// reused for every letter.
			line.getSlopeAtCoord(firstDist+(fdir*suwp*(double)lhw), ptA, slope);
			((Graphics2D)g).translate(scale.e2x(ptA.e), scale.n2y(ptA.n));
			((Graphics2D)g).rotate(Math.atan2(-slope.n*fdir, (double)slope.e*fdir));
			((Graphics2D)g).drawString (labelLetter, -lhw, -yOffset);
			firstDist = firstDist + (suwp*lw*fdir);
			// Restore the original transform so the next letter's translate and rotate start from it.
			((Graphics2D)g).setTransform(save);
		} 
	}

}
