package hec.map;

import java.awt.Color;
import java.awt.Graphics;

/**
 * The legend symbol of a stream node: a small square on a line.
 */
public class NodeSymbol extends MapSymbol
{
	protected SymbolRegistry _registry;

	public NodeSymbol(SymbolRegistry registry)
	{
		_registry = registry;
	}

	public void draw(Graphics g, int x, int y, float zoom, Color fillColor, Color outlineColor)
	{
		// Null colours fall back to black for the line and red for the square; the zoom argument
		// is not used.
		g.setColor(outlineColor != null ? outlineColor : Color.black);
		g.drawLine(x, y + 5, x + 20, y + 5);
		g.setColor(fillColor != null ? fillColor : Color.red);
		g.fillRect(x + 7, y + 2, 6, 6);
	}
}
