/*
 * Swing icon with a fixed 25-by-25 size that asks SymbolRegistry to draw one symbol type. The
 * symbol has a black outline, no fill and size 15.
 */
package hec.map;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

public class SymbolIcon implements Icon {
    protected float size = 15f;
    protected Color lineclr = Color.black;
    protected Color fillclr = null;
    protected int symbolType = 0;

    public SymbolIcon(int typ) {
        symbolType = typ;
    }

    public void paintIcon(Component c, Graphics g, int x, int y) {
        // Passes a point 10 right and 10 down from the icon's origin.
        SymbolRegistry.draw(g, x + 10, y + 10, symbolType, lineclr, fillclr, size);
    }

    public int getIconWidth() {
        return 25;
    }

    public int getIconHeight() {
        return 25;
    }
}
