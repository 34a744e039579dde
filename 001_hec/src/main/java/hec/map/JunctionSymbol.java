/*
 * Draws a junction as a fixed 10 by 10 pixel circle with its top left corner at x, y, filled white
 * and outlined black when no colours are given; the outline is drawn after the fill so it stays
 * visible.
 */
package hec.map;

import java.awt.Color;
import java.awt.Graphics;

/**
 * The legend symbol of a stream junction: a filled circle.
 */
public class JunctionSymbol extends MapSymbol
{
	protected SymbolRegistry _registry;

	public JunctionSymbol(SymbolRegistry registry)
	{
		_registry = registry;
	}

	public void draw(Graphics g, int x, int y, float zoom, Color fillColor, Color outlineColor)
	{
		g.setColor(fillColor != null ? fillColor : Color.white);
		g.fillOval(x, y, 10, 10);
		g.setColor(outlineColor != null ? outlineColor : Color.black);
		g.drawOval(x, y, 10, 10);
	}
}
