/*
 * Base shape whose draw does nothing; subclasses fill the shared static coordinate arrays.
 */
package hec.map;

import java.awt.Color;
import java.awt.Graphics;

public class Symbol {
	protected static int[] xcoord = new int[8], ycoord = new int[8];

	public void draw(Graphics g, int pPt, int sPt, float scale, Color fCl,
			Color lCl) {
	}
}
