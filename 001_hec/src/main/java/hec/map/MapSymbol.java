/*
 * Fills and then outlines a fixed 10-pixel square in the inherited xcoord and ycoord arrays, and
 * ignores the zoom.
 */
package hec.map;

import java.awt.Color;
import java.awt.Graphics;

/**
 * The symbol of a map layer in the legend: drawn with its top left corner at (x, y). The plain
 * symbol is a filled square; the layers draw their own shapes.
 */
public class MapSymbol extends Symbol
{
	public MapSymbol()
	{
	}

	public void draw(Graphics g, int x, int y, float zoom, Color fillColor, Color outlineColor)
	{
		xcoord[0] = x;
		ycoord[0] = y;
		xcoord[1] = x + 10;
		ycoord[1] = y;
		xcoord[2] = x + 10;
		ycoord[2] = y + 10;
		xcoord[3] = x;
		ycoord[3] = y + 10;
		// A null fill color gives an outline only and a null outline color a fill only; filling
		// first keeps the outline on top.
		if (fillColor != null)
		{
			g.setColor(fillColor);
			g.fillPolygon(xcoord, ycoord, 4);
		}
		if (outlineColor != null)
		{
			g.setColor(outlineColor);
			g.drawPolygon(xcoord, ycoord, 4);
		}
	}
}
