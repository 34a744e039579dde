/*
 * Draws Flo2d cells coloured by water depth through its own depth contour, hides cells whose depth
 * is zero, and shows the cell number and depth in tooltips.
 */
package hec.map.flo2d;

import hec.map.ElevationStats;
import hec.map.MapPanel;
import hec.map.WorldPt;

import java.awt.Graphics;
import java.awt.event.MouseEvent;

import rma.util.ColorContour;
import rma.util.RMAConst;
import rma.util.RMAIO;
import rma.util.WaterDepthColorContour;

/**
 *
 * <p>Title: Flo2dDepthGlyph </p>
 * <p>Description: </p>
 */
public class Flo2dDepthGlyph extends Flo2dGlyph {

  private WaterDepthColorContour depthContour = new WaterDepthColorContour();

  /**
   * Only this constructor turns cell outlines off; the two-argument one keeps the inherited
   * default of true.
   */
  public Flo2dDepthGlyph() {
    _drawOutlines = false;
  }

  public Flo2dDepthGlyph(MapPanel panel, Flo2dDepthMap map) {
    super(panel,map);
  }

  /**
   * Returning false makes drawWorldRect skip every cell whose depth is exactly 0.
   */
  protected boolean shouldDrawZeroCells()
  {
    return false;
  }

  public void drawElevationStats(Graphics graphics, ElevationStats stats) { }



  /**
   * The map's elevation at the point is shown as the depth, rounded to two places, and is left out
   * when it equals the no-data value; an invalid cell falls back to the inherited tooltip.
   */
  public String getToolTipText(WorldPt wp, MouseEvent me) {
    Flo2dMap flo2dMap = (Flo2dMap)getMap();
    double wl =  flo2dMap.getElevation(wp);
    int cell = flo2dMap.getCell(wp);
    if (RMAConst.isValidValue(cell) ) {
      String s = "<html>Cell:"+cell;
      if ( wl!=flo2dMap.getNoDataValue() ) {
        s += "<br>Depth:"+RMAIO.setPrecision2(wl,2);
      }
      s += "</html>";
      return s;
    } else{
      return super.getToolTipText(wp,me);
    }
  }

  protected ColorContour getColorContour()
  {
    return depthContour;
  }
}
