/*
 * Swing icon with a fixed 25 by 25 pixel size that paints one symbol of the given type through
 * SymbolRegistry. It uses a black fill, no outline and a line width of 15, and offsets the drawing
 * point 10 pixels right and down from the icon's corner.
 */
package hec.map.streamAlignment;

import hec.map.SymbolRegistry;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

class GlyphLegendIcon implements Icon {
	float _lineWidth = 15.f;
	Color _fillColor = Color.black;
	Color _outlineColor = null;
	int _symbolType = 0;
	public GlyphLegendIcon(int symbolType) {
		super();
		_symbolType = symbolType;
	}
	public void paintIcon(Component c, Graphics g, int x, int y) {
		x += 10;
		y += 10;
		hec.map.SymbolRegistry.draw(g, x,y, _symbolType, _fillColor, _outlineColor, _lineWidth);
	}
	public int getIconWidth() {
		return 25;
	}
	public int getIconHeight() {
		return 25;
	}

}
