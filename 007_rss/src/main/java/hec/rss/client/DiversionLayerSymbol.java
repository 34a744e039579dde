/*
 * Map symbol that ignores the fill and outline colors passed to draw and paints with the colors
 * held by the shared diversion data object instead.
 */
package hec.rss.client;

import hec.map.MapSymbol;

import java.awt.Color;
import java.awt.Graphics;

class DiversionLayerSymbol extends MapSymbol {
	DiversionLayerSymbol() { super(); }
	@Override
	public void draw(Graphics g, int sx, int sy, float scale, Color c, Color outColor) {
		RssSystemDPDiversionData diversionData = RssSystemDPDiversionData.getDiversionData();
		super.draw(g, sx, sy, scale, diversionData.fillColor, diversionData.outlineColor);
	}
}
