/*
 * Draws plot point symbols on a java.awt.Graphics. draw2 maps the type onto one of eight shapes
 * and scales the size from points to device pixels. It then fills and outlines the polygon and
 * oval shapes, or strokes the line shapes, and restores the caller's color at the end. draw does
 * the same at 72 dpi.
 */
package hec.gfx2d;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Polygon;

/**
 * Draws the point symbols of plotted lines. The symbol type picks the shape: 0 or less draws
 * nothing, then the shapes square, circle, triangle, inverted triangle, diamond, plus, cross and
 * star repeat in that order (1 is a square, 2 a circle, 9 a square again).
 */
public class Symbol
{
	public static final int NONE = 0;
	public static final int SQUARE = 1;
	public static final int CIRCLE = 2;
	public static final int TRIANGLE = 3;
	public static final int INVERTED_TRIANGLE = 4;
	public static final int DIAMOND = 5;
	public static final int PLUS = 6;
	public static final int CROSS = 7;
	public static final int STAR = 8;

	/**
	 * Draws the symbol centered on (x, y). The size is in points (1/72 inch) and is scaled by the
	 * device resolution in dots per inch; a null fill color leaves the symbol hollow.
	 */
	public static void draw2(Graphics g, int x, int y, int type, Color lineColor, Color fillColor, float size, int deviceRes)
	{
		if (type <= 0 || g == null)
		{
			return;
		}
		// A resolution of 0 or less is treated as 72, so the size is used directly as pixels.
		int res = deviceRes <= 0 ? 72 : deviceRes;
		// Example: size 6 at 300 dpi gives round(6 * 300 / 72) = 25 pixels and a half size of 12;
		// the result is never under 2 pixels.
		int s = Math.max(2, Math.round(size * res / 72.0f));
		int h = s / 2;
		Color old = g.getColor();
		// Keeps every positive type within 1 to 8.
		int shape = ((type - 1) % 8) + 1;
		Polygon p = null;
		switch (shape)
		{
			case SQUARE:
				p = new Polygon(new int[] {x - h, x + h, x + h, x - h}, new int[] {y - h, y - h, y + h, y + h}, 4);
				break;
			case TRIANGLE:
				p = new Polygon(new int[] {x, x + h, x - h}, new int[] {y - h, y + h, y + h}, 3);
				break;
			case INVERTED_TRIANGLE:
				p = new Polygon(new int[] {x - h, x + h, x}, new int[] {y - h, y - h, y + h}, 3);
				break;
			case DIAMOND:
				p = new Polygon(new int[] {x, x + h, x, x - h}, new int[] {y - h, y, y + h, y}, 4);
				break;
			default:
				break;
		}
		if (p != null)
		{
			if (fillColor != null)
			{
				g.setColor(fillColor);
				g.fillPolygon(p);
			}
			// A null line color outlines with the color the graphics had on entry.
			g.setColor(lineColor == null ? old : lineColor);
			g.drawPolygon(p);
		}
		else if (shape == CIRCLE)
		{
			if (fillColor != null)
			{
				g.setColor(fillColor);
				g.fillOval(x - h, y - h, s, s);
			}
			g.setColor(lineColor == null ? old : lineColor);
			g.drawOval(x - h, y - h, s, s);
		}
		else
		{
			// Plus, cross and star are made of lines only, so the fill color is not used for them.
			g.setColor(lineColor == null ? old : lineColor);
			if (shape == PLUS || shape == STAR)
			{
				g.drawLine(x - h, y, x + h, y);
				g.drawLine(x, y - h, x, y + h);
			}
			if (shape == CROSS || shape == STAR)
			{
				g.drawLine(x - h, y - h, x + h, y + h);
				g.drawLine(x - h, y + h, x + h, y - h);
			}
		}
		g.setColor(old);
	}

	/**
	 * Draws the symbol at screen resolution.
	 */
	public static void draw(Graphics g, int x, int y, int type, Color lineColor, Color fillColor, float size)
	{
		draw2(g, x, y, type, lineColor, fillColor, size, 72);
	}
}
