package hec.map.dem;

import hec.map.ElevationGlyph;
import hec.map.LocalPt;
import hec.map.LocalRect;
import hec.map.LocalRegion;
import hec.map.MapGlyph;
import hec.map.MapPanel;
import hec.map.MapScale;
import hec.map.WorldPt;
import hec.map.WorldRect;
import hec.map.WorldRegion;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.awt.image.ImageObserver;
import java.awt.image.MemoryImageSource;
import java.io.Serializable;
import java.util.Date;

import rma.util.ColorContour;
import rma.util.RMAIO;

/**
 * DemGlyph.java  This class extends MapGlyph.  It provides the interface
 * implementation needed to generate and draw DEM data on the MapPanel.
 */

public class DemGlyph extends MapGlyph
    implements Serializable, ImageObserver, ElevationGlyph {

	// width and height to create the image with.  This will typically
  /// be the same size as the map.
  protected int _areaWidth = Integer.MIN_VALUE;
  protected int _areaHeight = Integer.MIN_VALUE;


      /**
   * Constructor
   */
  public DemGlyph(MapPanel mapPanel, DemMap map) {
    super();
    setMapPanel(mapPanel);
    setMap(map);
    // Image dimensions come from the map; they stay at Integer.MIN_VALUE until set, which draw
    // treats as "not built".
    _areaWidth = map.getAreaWidth();
    _areaHeight = map.getAreaHeight();
  }

  /**
   * A Glyph override of the fillMap() function.
   */
  public void fillMap(boolean render) {
      super.fillMap(render);
      if (render) {
          createImage();
      }
      else {
          if (_img != null) {
              try {
                  // Drop the old image from the tracker so waitForAll does not wait on a discarded
                  // image.
                  _tracker.removeImage(_img);
              } catch (Exception e) {
                  System.out.println("Error removing image from tracker.  "+e);;
              }
              _img = null;
          }
      }
  }

    /**
     * No Data Value used by this glyph.
     * @return 
     */
    public double getNoDataValue() {
      // Matches the sentinel that createImage paints as a transparent pixel (value 0).
      return Double.NEGATIVE_INFINITY;
    }

  public double getElevation(WorldPt wpt) {
    // The enumerator indices are fixed at 0, 0, as in createImage.
    return((DemMap)_map).getElevation(0, 0, wpt);
  }

  public double getMaximumElevation() {
    return ((DemMap)_map).getMaximumElevation();
  }

  public double getMinimumElevation() {
    return ((DemMap)_map).getMinimumElevation();
  }

  protected void createImage() {
    try {

      if (_mapPanel == null)
      {
        /////  Cant render without a mapPanel!
        return;
      }

      long t1 = new Date().getTime();
      DemGlyphDataRecord dgdr = (DemGlyphDataRecord)getDataRecord();
      if (dgdr == null) {
        dgdr = new DemGlyphDataRecord();
        setDataRecord(dgdr);
      }

      // Binds the record to this glyph only once, on the first build.
      if (!dgdr.getSet()) {
        dgdr.setGlyph(this);
      }

      DemMap dm = (DemMap)_map;
      _areaWidth = dm.getAreaWidth();
      _areaHeight = dm.getAreaHeight();
      //// Use the whole Map extent for now.
      WorldRect wrGlyph = dm.getExtent();
      double elevation = 0;
      //// Pixels are filled column by column, from the bottom row upwards.
      int c = 0;
      int areaSize = _areaHeight * _areaWidth;
      // Start at the bottom row of column 0; e.g. width 100, height 50 gives j = 4900.
      int j = areaSize - _areaWidth;

      ColorContour cc = null;

      int[] pixels = new int[areaSize];

      //// Compile lighting direction
      double aspectAngle = -1.0 * (0.01745329251994329444444444444444 * (dgdr.getAspectAngle() - 90.0));
      double xa = Math.cos (aspectAngle);
      double ya = Math.sin (aspectAngle);
      double za = 0.5;
      // Normalize the light vector to unit length so the dot product below is a cosine.
      double ma = Math.sqrt((xa*xa + ya*ya+za*za));
      xa = xa/ma;
      ya = ya/ma;
      za = za/ma;

      //////  Vector Computation - init
      ////  Vector1 is X axis
      double[] vec1 = new double[]{0.0,0.0,0.0};
      ////  Vector2 is Y axis
      double[] vec2 = new double[]{0.0,0.0,0.0};
      ////  Vector4 is slope or cross product
      double[] vec4 = new double[]{0.0,0.0,0.0};
      vec4[0] = 0.0;
      vec4[1] = 0.0;

      DemEnumerator dele = dm.getEnumerator(0, 0);

      while (dele.hasMoreElevations()) {

				////  Get the next elevation value from the enumerator on the fly.
        elevation = dele.nextElevation();

        ////  Positive infinity values are skipped without using a pixel.
        if (elevation == Double.POSITIVE_INFINITY) {
          // Positive infinity consumes no pixel, so the raster position does not advance.
          continue;
        }

				if (elevation == Double.NEGATIVE_INFINITY) {
					pixels[j] = 0;
					// Step one row up; past the top row, move to the bottom of the next column.
					// E.g. width 100, height 50, column 0 wraps to j = 4901.
					j = j - _areaWidth;
					if (j < 0) {
						c = c+1;
						j = (_areaHeight * _areaWidth) - _areaWidth + c;
					}
					continue;
				}

        ////  Get the ColorContour from the data record.
        cc = dgdr.getColorContour();

        ////////////////////////////  Aspect & Slope measurement here
        //// Get next 4 elevations.
        double r1 = 1.0;

        if (dgdr.getAspectEnabled()) {
          double e1 = dele.northElevation();
          double e2 = dele.eastElevation();
          double e3 = dele.southElevation();
          double e4 = dele.westElevation();

          //// Missing neighbours take the current elevation.
          if (e1 == Double.NEGATIVE_INFINITY)
            e1 = elevation;
          if (e3 == Double.NEGATIVE_INFINITY)
            e3 = elevation;
          if (e4 == Double.NEGATIVE_INFINITY)
            e4 = elevation;
          if (e2 == Double.NEGATIVE_INFINITY)
            e2 = elevation;


          ////////////////  Vector Computation - init the adjacent vectors
          vec1[0] = 2.0*dm.getResolutionX();
          vec1[1] = 0.0;
          // The elevation difference is scaled by 10 to exaggerate relief in the shading.
          vec1[2] = 10.0*(e2 - e4);

          vec2[0] = 0.0;
          vec2[1] = 2.0*dm.getResolutionY();
          vec2[2] = 10.0*(e1 - e3);

          //// Evaluate vectors
          vec4[0] = vec1[1]*vec2[2] - vec1[2]*vec2[1];
          vec4[1] = vec1[2]*vec2[0] - vec1[0]*vec2[2];
          vec4[2] = vec1[0]*vec2[1] - vec1[1]*vec2[0];

          double mm = Math.sqrt(vec4[0]*vec4[0] + vec4[1]*vec4[1] + vec4[2]*vec4[2]);
          r1 = 1.0;
          // A zero-length normal leaves r1 at 1.0, avoiding division by zero.
          if (mm != 0.0)
            r1 = ((vec4[0]*xa + vec4[1]*ya + vec4[2]*za)/mm);

          if (vec4[2] < 0)
            r1 = -1.0*r1;

          ////////   Now need to transform r to fit lighting slider.
          ////////   The way this works is, this factor affects the rgb values
          ////////   of the apex pixels.  We want to end up with a multiplication
          ////////   factor.
          r1 = (r1+1.25)/2.25;
          ////////  Transform Done
        }
        ////////////////////////////  END Aspect & Slope


        ////  Need to normalize basically from the min value to the max value.
        ////  TODO:  Could enhance by normalizing to user specified values.
				////  ie: a user specifies a range for red, or a range for green, etc.
				////  c.getColor can do this conversion as long as all transform information
				////  needed, such as elevation min and max, appear in the ColorContour.


        pixels[j] = cc.getColor(elevation, r1).getRGB();
        j = j - _areaWidth;
        if (j < 0) {
          c = c+1;
          j = (_areaHeight * _areaWidth) - _areaWidth + c;
        }
      }

			try {
			  if (_tracker == null) {
          _tracker = new MediaTracker(_mapPanel);
        }
			} catch (Exception x) {
				throw x;
			}

			MemoryImageSource mis;
			// Scan stride equals the width, so pixels is read row-major from index 0.
			mis = new MemoryImageSource (_areaWidth, _areaHeight, pixels, 0, _areaWidth);
			////  remove previous image from the tracker before adding the new one.
			if (_img != null) {
        try {
          _tracker.removeImage(_img);
        } catch (Exception e) {
          System.out.println("Error removing image from tracker.  "+e);;
        }
      }
			_img = Toolkit.getDefaultToolkit().createImage(mis);
			////  Add the image to the tracker with unique ID of zero.  OK, because
			////  we removed the previous one above.
			_tracker.addImage(_img, 0);

			////  Wait for the image to load.
			try {
				// Blocks until the image is fully produced so draw never paints a partial frame.
				_tracker.waitForAll();
			} catch (Exception x) {
				System.out.println("Error waiting for image from tracker.  "+x);;
			}
			
      long t2 = new Date().getTime();
			//////  Performance logging section.
			Long tempLong = new Long(t2 - t1);
      System.out.println("**  Dem Glyph Image Build took  "+tempLong.toString()+" ms.");

    } catch (Exception x) {
      x.printStackTrace();
			System.out.println(x);
    }
  }

	/**
	 * draw
	 * Implement the draw() function required by all map glyphs.
	 */
	public void draw(Graphics g, MapScale ms) {

		if (_img == null) {
      return;
    }

    DemGlyphDataRecord dgdr = (DemGlyphDataRecord)getDataRecord();
    // Settings changes rebuild the image lazily at draw time.
    if (dgdr.isModified()) {
      createImage();
      dgdr.setModified(false);
    }

    WorldRect wrE = _map.getExtent();
    WorldRect wrIntersection = null;
    //// need to refresh view screen rectangle
    WorldRect wrScreen = ms.getWorldRect();
    wrIntersection = wrScreen.getIntersection(wrE);

		if (_paintOk && wrIntersection != null)
		{
      
      ////  Delegate image enlargement and shrinking to java2D's image draw
			////  function which can take source and destination parameters.

			////   destination composed of default local rect and zoom factor
      if (_areaWidth == Integer.MIN_VALUE || _areaHeight == Integer.MIN_VALUE) {
        return;
      }

			double imageWorldWidth = wrE.e - wrE.w;
			double imageWorldHeight = wrE.n - wrE.s;

      // Image pixels per world unit; e.g. 1000 px over 5000 units gives 0.2.
      double mxx = _areaWidth / imageWorldWidth;
      double mxy = _areaHeight / imageWorldHeight;

      LocalRect r = ms.wr2lr(wrIntersection);
      double zoom = ms.getZoom();

      //// destination rectangle for java draw.
      int a = r.x1;
      int b = r.y1;
      int c = r.x2; 			
      int d = r.y2;

			//// Source is calculated from world view coordinate rectangle using image local rect and world extent
      int a2 = (int)((wrIntersection.w - wrE.w) * mxx);
      // Image rows run north to south, so the source y is measured from the north edge.
      int b2 = (int)((wrE.n - wrIntersection.n) * mxy);
      int c2 = (int)((wrIntersection.e - wrE.w) * mxx);
      int d2 = (int)((wrE.n - wrIntersection.s) * mxy);

			//// Assuming for now that the view is a java2D Graphics object.
			//// Probably a valid assumption for a while.
			if (g instanceof Graphics2D) {
				Graphics2D g2D = (Graphics2D)g;
				Composite oldc = g2D.getComposite();
				// The composite is restored after drawing so the record's alpha does not leak to
				// later glyphs.
				g2D.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER,
											 dgdr.getAlpha()));
  			g.drawImage(
					_img, //// the image object (scaled to native resolution already from extent earlier)
					a, b,  //// raster image destination rectangle
					c, d,
					a2, b2, //// paint source rectangle
					c2, d2,
					this   //// ImageObserver
				);
				if (oldc != null) g2D.setComposite(oldc);
			}

		}
	}

	/**
	 * imageUpdate - ImageObserver method.
	 * -for now, just return noop, (false) indicating that a complete frame is available.
   */
	public boolean imageUpdate(Image image, int infoflags, int x, int y, int width, int height) {
		////  For now, returning no-op.  Not sure if we will need anything here yet.
		return(false);
	}

		/**
	 * getElevationAt
	 * Function that looks up an elevation value given an X,Y screen point.
	 * Implemented as part of the ElevationGlyph interface.
	 */
	public float getElevationAt(int x, int y) {

		return (float) getElevation(new WorldPt(_mapPanel.scale().x2e(x), _mapPanel.scale().y2n(y)));
	}

  public void drawElevationStats(Graphics view, LocalRegion localRegion) {
    int numElevations;
    WorldPt wPt;
    LocalPt centerLoc;
    MapScale ms = _mapPanel.scale();

    WorldRegion wr = new WorldRegion();
    for (int i = 0; i < localRegion.pts.size(); i++) {
      LocalPt lp = (LocalPt) localRegion.pts.elementAt(i);
      wr.pts.addElement(ms.lp2wp(lp));
    }
    LocalPt lp0 = new LocalPt();
    String elevString;
    String minElevationString;
    String avgElevationString;
    String areaElevationString;
    double currentElevation;
    double avgElevation = 0.0;
    double areaElevation = 0.0;
    double maxElevation = -Double.MAX_VALUE;
    double minElevation = Double.MAX_VALUE;
    FontMetrics fm;
    int x, y, textWidth, textHeight;

    numElevations = 0;
    view.setPaintMode();
    view.setColor(Color.lightGray);
    DemMap dm = (DemMap)_map;
    DemEnumerator dele = dm.getEnumerator(0, 0);
    while (dele.hasMoreElevations()) {

      ////  Get the next elevation value from the enumerator on the fly.
      currentElevation = dele.nextElevation();

      // Infinite values mark skipped or no-data cells and are left out of the statistics.
      if (currentElevation == Double.POSITIVE_INFINITY
          || currentElevation == Double.NEGATIVE_INFINITY)
        continue;

      wPt = dele.currentLocation();
      if (wr.contains(wPt)) {
        if (maxElevation < currentElevation)
        {
          maxElevation = currentElevation;
        }
        if (minElevation > currentElevation)
        {
          minElevation = currentElevation;
        }
        avgElevation = avgElevation + currentElevation;
        numElevations++;
      }

    }
    if (numElevations > 0) {
      avgElevation = avgElevation / numElevations;
      // Area is the cell count times the cell size; e.g. 400 cells at 30 by 30 gives 360000.
      areaElevation = numElevations * dm.getResolutionX() *dm.getResolutionY();

    }

    lp0 = localRegion.getCenterPt();
    view.setPaintMode();
    view.setFont(new Font("SansSerif", Font.PLAIN, 12));
    fm = view.getFontMetrics();
    if (numElevations > 0) {
      elevString = "MAX: " + RMAIO.setPrecision2(maxElevation, 0);
      minElevationString = "MIN: " + RMAIO.setPrecision2(minElevation, 0);
      avgElevationString = "AVG: " + RMAIO.setPrecision2(avgElevation, 0);
      areaElevationString = "AREA: " + RMAIO.setPrecision2(areaElevation, 0);
      ////  Background box sized for four lines and the width of the area line.
      textHeight = fm.getHeight() * 4;
      // The area line is assumed to be the widest of the four lines.
      textWidth = fm.stringWidth(areaElevationString);
      x = lp0.x - 1;
      // The box top sits at the first baseline minus the ascent, with a 1 px margin.
      y = (lp0.y - fm.getMaxAscent()) - 1;
      view.setColor(Color.white);
      view.fillRect(x, y, textWidth + 2, textHeight + 2);
      view.setColor(Color.black);
      view.drawString(elevString, lp0.x, lp0.y);
      lp0.y += fm.getHeight();
      view.drawString(minElevationString, lp0.x, lp0.y);
      lp0.y += fm.getHeight();
      view.drawString(avgElevationString, lp0.x, lp0.y);
      lp0.y += fm.getHeight();
      view.drawString(areaElevationString, lp0.x, lp0.y);

    } else {
      elevString = "NO POINTS SELECTED";
      textHeight = fm.getHeight();
      textWidth = fm.stringWidth(elevString);
      x = lp0.x - 1;
      y = (lp0.y - fm.getMaxAscent()) - 1;
      view.setColor(Color.white);
      view.fillRect(x, y, textWidth + 2, textHeight + 2);
      view.setColor(Color.black);
      view.drawString(elevString, lp0.x, lp0.y);
    }
  }


    protected Image _img = null;
	protected MediaTracker _tracker = null;
}
