/*
 * Paints every cell of a Flo2dMap as a filled screen rectangle, coloured by a ColorContour that
 * each subclass supplies, and answers elevation queries for world points and screen pixels. draw
 * sets the contour's range from the map's minimum and maximum elevation, then hands each cell to
 * drawWorldRect, which filters, colours and clips it. Subclasses decide whether cells with a value
 * of zero are drawn.
 */
package hec.map.flo2d;

import hec.map.ElevationGlyph;
import hec.map.LocalRect;
import hec.map.MapGlyph;
import hec.map.MapObjectInterface;
import hec.map.MapPanel;
import hec.map.MapScale;
import hec.map.WorldPt;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.util.List;

import rma.util.ColorContour;

/**
 *
 * <p>Title: Flo2dGlyph</p>
 * <p>Description:</p>
 */
public abstract class Flo2dGlyph extends MapGlyph implements ElevationGlyph {
  /**
   * Reused for each cell's screen rectangle, so no new rectangle is made per cell.
   */
  protected LocalRect _lr = new LocalRect();
  protected boolean _drawOutlines = true;
  public Flo2dGlyph(MapPanel mapPanel, MapObjectInterface owner) {
    super(mapPanel,owner);
  }

  public Flo2dGlyph()
  {
  }

  public void draw(Graphics graphics, MapScale scale) {

    // The old composite is kept so the half-transparent drawing does not carry into later
    // painting; it is saved and restored only for Graphics2D targets.
    Composite composite = null;
    if ( graphics instanceof Graphics2D ) {
          composite = ((Graphics2D)graphics).getComposite();
          ((Graphics2D)graphics).setComposite(
              AlphaComposite.getInstance(AlphaComposite.SRC_OVER ,.5f));
    }

    Flo2dMap map = (Flo2dMap)getMap();
    List cells = map.getCells();
    System.out.println("Flo2dGlyph.drawing "+cells.size()+" cells");

    int size = cells.size();

    ColorContour cc = getColorContour();
    // The range must be set before the loop because drawWorldRect drops cells outside it: with min
    // 0 and max 3, a depth of 3.5 is skipped.
    cc.setMaxValue(map.getMaximumElevation());
    cc.setMinValue(map.getMinimumElevation());
    for ( int i=0;i<size;i++ ) {
      // Passing a null fill makes every cell take its colour from the contour.
      drawWorldRect(graphics, scale, (Flo2dCell)cells.get(i), Color.BLACK, null);
    }

    if ( composite!=null ) {
      ((Graphics2D)graphics).setComposite(composite);
    }

  }

  protected void drawWorldRect(Graphics g, MapScale scale, Flo2dCell cell,
                                      Color edge, Color fill) {

    double depthValue = cell.getDepth();
    if ( depthValue==0 && !shouldDrawZeroCells()) return; //skip zero-depth cells unless the subclass wants them
    ColorContour contour = getColorContour();
    if ( depthValue<contour.getMinValue() || depthValue > contour.getMaxValue() ) {
      return;
    }

    Color fillColor = fill;
    if ( fillColor==null) fillColor= contour.getColor(depthValue);
    _lr = scale.wr2lr(cell,_lr);

    // Cells outside the visible view are converted but not painted.
    if ( scale.getViewRect().intersects(_lr) ) {
      g.setColor(fillColor);
      g.fillRect(_lr.a,_lr.b,_lr.width(),_lr.height());
      if ( _drawOutlines ) {
        g.setColor(edge);
        g.drawRect(_lr.a,_lr.b,_lr.width(),_lr.height());
      }
    }
  }

  protected abstract ColorContour getColorContour();

  protected boolean shouldDrawZeroCells() {
    return true;
  }

  /**
   * The two ints are pixel x and y, turned into easting and northing through the panel's scale;
   * negative infinity means there is no panel or no map.
   */
  public float getElevationAt(int i, int i1) {
    if (_mapPanel == null || _map == null)
        return Float.NEGATIVE_INFINITY;
    else {
        WorldPt wp = new WorldPt(_mapPanel.scale().x2e(i), _mapPanel.scale().y2n(i1));
        return (float)elevationOf(wp);
    }
  }

  private double elevationOf(WorldPt wp)
  {
    if (_map == null)
            return Double.NEGATIVE_INFINITY;
    return ( (Flo2dMap) _map).getElevation(wp);
  }

  public double getMaximumElevation() {
    return ((Flo2dMap)getMap()).getMaximumElevation();
  }

  public double getMinimumElevation() {
    return ((Flo2dMap)getMap()).getMinimumElevation();
  }

  public double getNoDataValue() {
    return ((Flo2dMap)getMap()).getNoDataValue();
  }

}
