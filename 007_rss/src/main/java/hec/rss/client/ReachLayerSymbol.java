/*
 * Draws the reach layer's legend entry as one horizontal line through the middle of a 10 by 10
 * cell. It takes the color and thickness from the shared RssSystemDPReachData, not from the
 * arguments.
 */
package hec.rss.client;

import hec.map.MapSymbol;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Stroke;

/**
 * Legend symbol of the reach layer: a short line across the symbol's 10 by 10 square, drawn in
 * the reach display colors.
 */
class ReachLayerSymbol extends MapSymbol
{
	ReachLayerSymbol()
	{
		super();
	}

	/**
	 * Ignores the colors passed in and draws with the shared reach data colors, like the reaches
	 * on the map; the line is as thick as a reach, at most the symbol's height.
	 */
	@Override
	public void draw(Graphics g, int x, int y, float zoom, Color fillColor, Color outlineColor)
	{
		RssSystemDPReachData data = RssSystemDPReachData.getReachData();
		// The thickness is half the reach width, clamped to 1..10: reachWidth 6 gives 3, 40 gives
		// 10, and 1 gives 0, which becomes 1.
		int width = Math.max(1, Math.min(10, data.reachWidth / 2));
		if (g instanceof Graphics2D)
		{
			Graphics2D g2 = (Graphics2D) g;
			// The caller's stroke is saved and put back afterwards, so later drawing on the same
			// Graphics2D is not widened.
			Stroke stroke = g2.getStroke();
			g2.setStroke(new BasicStroke(width, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER));
			g2.setColor(data.fillColor);
			g2.drawLine(x, y + 5, x + 10, y + 5);
			g2.setStroke(stroke);
		}
		else
		{
			g.setColor(data.fillColor);
			// Without Graphics2D a filled rectangle of the same thickness stands in for the line,
			// centred on y + 5.
			g.fillRect(x, y + 5 - width / 2, 10, width);
		}
	}
}
