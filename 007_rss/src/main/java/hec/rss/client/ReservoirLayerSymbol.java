package hec.rss.client;

import hec.map.MapSymbol;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;

class ReservoirLayerSymbol extends MapSymbol
{
  /**
  *ReservoirLayerSymbol Constructor
  */
  public
  ReservoirLayerSymbol()
  {
  }

  /**
  *void draw(Graphics g, int x, int y, float zoom, Color fillColor, Color outlineColor)
  *	Draws the symbol at x, y with the colors of the junction
  *	display data.
  *
  *Parameters:
  *g	        - Graphics The Graphics object to configure to draw.
  *x	        - int The x of the symbols origin in pixels.
  *y	        - int The y of the symbols origin in pixels.
  *zoom       - float The current zoom value.
  *fillColor	- Color The filling color of the symbol preference.
  *outlineColor	- Color The outline color of the symbol preference.
  */
  public
  void draw(Graphics g, int x, int y, float zoom, Color fillColor, Color outlineColor)
  {
    // The colors, size and font all come from the shared junction display data. The color and zoom
    // arguments are not used.
    RssSystemDPJunctionData data = RssSystemDPJunctionData.getJunctionData();

    int squareWidth = data.junctionWidth;
    // For example, a width of 9 gives a half width of 4, so the circle spans x-4 through x+4
    // around the point.
    int halfSquareWidth = (int)(data.junctionWidth/2.0);

    g.setColor(data.fillColor);
    g.fillOval(x - halfSquareWidth, y - halfSquareWidth, squareWidth, squareWidth);
    g.setColor(data.outlineColor);
    g.drawOval(x - halfSquareWidth, y - halfSquareWidth, squareWidth, squareWidth);

    if(data.drawName)
    {
      String name = "Junction";
      Font f = g.getFont();
      g.setFont(data.nameFont);

      FontMetrics fm = g.getFontMetrics();
      int textHeight = fm.getHeight();
      int ascent = fm.getAscent();

      // A white box is drawn behind the name so it stays readable over the map. Its top sits at
      // the baseline y+4 minus the ascent, so it covers the text.
      g.setColor(Color.white);
      g.fillRect(x + 15, y + 4 - ascent,  
                   fm.stringWidth(name), textHeight);

      g.setColor(data.fillColor);
      g.drawString(name, x + 15, y + 4);

      // The caller's font is restored after the name is drawn.
      g.setFont(f);
    }
  }//draw(Graphics g, int x, int y, ...)

}
