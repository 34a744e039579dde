/*
 * Draws junction map symbols with colors read from the shared junction data at every draw,
 * ignoring the colors the map passes in.
 */
package hec.rss.client;

import hec.map.MapSymbol;

import java.awt.Color;
import java.awt.Graphics;

class JunctionLayerSymbol extends MapSymbol {
	JunctionLayerSymbol() { super(); }
	/**
	 * Ignores the colors passed in and draws with the shared junction data colors, so changing
	 * those recolors every junction symbol at its next draw.
	 */
	@Override
	public void draw(Graphics g, int sx, int sy, float scale, Color c, Color outColor) {
		RssSystemDPJunctionData junctionData = RssSystemDPJunctionData.getJunctionData();
		super.draw(g, sx, sy, scale, junctionData.fillColor, junctionData.outlineColor);
	}
}
