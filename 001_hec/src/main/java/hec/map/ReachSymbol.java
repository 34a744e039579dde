package hec.map;

import java.awt.Color;
import java.awt.Graphics;

/**
 * The legend symbol of a stream reach: a short line in the reach color of the registry's stream
 * drawing properties.
 */
public class ReachSymbol extends MapSymbol
{
	protected SymbolRegistry _registry;

	public ReachSymbol(SymbolRegistry registry)
	{
		_registry = registry;
	}

	public void draw(Graphics g, int x, int y, float zoom, Color fillColor, Color outlineColor)
	{
		// A null outline colour falls back to blue; the fill colour and zoom are not used.
		g.setColor(outlineColor != null ? outlineColor : Color.blue);
		g.drawLine(x, y + 5, x + 20, y + 5);
		g.drawLine(x, y + 6, x + 20, y + 6);
	}
}
