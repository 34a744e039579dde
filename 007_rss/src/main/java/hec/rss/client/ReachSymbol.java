package hec.rss.client;

import hec.map.MapSymbol;

import java.awt.Color;
import java.awt.Graphics;

class ReachSymbol extends MapSymbol
{
  /**
  *ReachSymbol Constructor
  */
  public
  ReachSymbol()
  {
  }//constructor

  /**
  *void draw(Graphics g, int x, int y, float zoom, Color fillColor, Color outlineColor)
  *	Draws the symbol at x, y with the colors of the reach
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
    // Only the shared reach display data sets the colors; the color and zoom arguments are not
    // used.
    RssSystemDPReachData data = RssSystemDPReachData.getReachData();

    // These points outline a bar 20 pixels wide and 4 pixels tall, with its top-left corner at (x,
    // y).
    xcoord[0] = x+0;  ycoord[0] = y+0;
    xcoord[1] = x+20; ycoord[1] = y+0;
    xcoord[2] = x+20; ycoord[2] = y+4;
    xcoord[3] = x+0;  ycoord[3] = y+4;

    g.setColor(data.fillColor);
    g.fillPolygon(xcoord, ycoord, 4);
    g.setColor(data.outlineColor);
    g.drawPolygon(xcoord, ycoord, 4);
  }//draw(Graphics g, int x, int y, ...)
}
