/*
 * Paints a fixed-size bar glyph, a filled and outlined rectangle with a triangular point on its
 * right, using the coordinate arrays shared through Symbol; the position and scale arguments don't
 * affect it.
 */
package hec.map;

import java.awt.Color;
import java.awt.Graphics;

/**
 * draws a Bar symbol
 */
public class BarSymbol extends Symbol {
	/**
	 * draws a bar with a pointed end
	 */
	public void draw(Graphics g, int pPt, int sPt, float scale, Color fCl,
			Color lCl) {
		xcoord[0] = 0;
		ycoord[0] = 6; // 0
		xcoord[1] = 10;
		ycoord[1] = 6; // 1
		xcoord[2] = 10;
		ycoord[2] = 9; // 2
		xcoord[3] = 0;
		ycoord[3] = 9; // 3

		g.setColor(fCl);
		g.fillPolygon(xcoord, ycoord, 4);
		g.setColor(lCl);
		g.drawPolygon(xcoord, ycoord, 4);

		// Only the first three slots are rewritten, for the triangle (10,3),(10,12),(15,8), whose
		// base spans the rectangle's right edge at x 10.
		xcoord[0] = 10;
		xcoord[1] = 10;
		xcoord[2] = 15;
		ycoord[0] = 3;
		ycoord[1] = 12;
		ycoord[2] = 8;

		g.setColor(fCl);
		g.fillPolygon(xcoord, ycoord, 3);
		g.setColor(lCl);
		g.drawPolygon(xcoord, ycoord, 3);
	}
}
