package hec.gfx2d;

import hec.data.ParameterException;
import hec.data.Units;
import hec.geometry.PixelPoint;
import hec.geometry.Scale;
import hec.geometry.WorldPt;
import hec.heclib.util.HecTime;

import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;

import rma.util.RMAConst;
import rma.util.RMAIO;

/**
 * Represents the graphic for a SimpleJTableSeasonalData object.
 */

public class SimpleJTableSeasonalGlyph extends G2dGlyph 
{
    SimpleJTableSeasonalData _obj;

    /**
     * Constructs a SimpleJTableSeasonalGlyph with passed in properties.
     * @param vp The viewport of this graphic object.
     * @param obj The simpleJTableSeasonalData model object associated with this graphic.
     * @param scale The scale system used by this graphic.
     */
    public SimpleJTableSeasonalGlyph(Viewport vp, SimpleJTableSeasonalData obj, Scale scale) 
	{
        super(vp, obj, scale);
        _obj = obj;
    }

    /**
     * Draws this graphic to the screen.
     * @param g Java graphics object to draw to.
     */
    public void draw(Graphics g) 
	{
		int offset, dx;
		int suc = 0;

		// Null check
		if(_obj.xdata == null || _obj.ydata == null) return;

		Rectangle vis = getVisibleRect();

        // these are the +/-10K pts we can have for each time series
        double dxarray[] = new double[10000];
        // The buffers are allocated for each draw and are not shared between glyphs.
        double dyarray[] = new double[10000];

        // i advances by dx, the number of points the inner loop consumed, including a skipped
        // invalid one.
        for(int i = 0; i < _obj._rows; i += dx) {
            for(suc=0, dx=0; dx+i <_obj._rows; dx++) {
                if (!RMAConst.isValidValue(_obj.xdata[dx+i])
                    || !RMAConst.isValidValue(_obj.ydata[dx+i])) {
                    // skip the invalid point
                    dx++;
                    break;
                }
                dxarray[dx] = _obj.xdata[dx+i];
                dyarray[dx] = _obj.ydata[dx+i];
                suc++;
            }
			// we now have the actual data set
            _line.setLineData(dxarray, dyarray,  suc);
			// setLineData replaces the line's data, so each segment must be drawn before the next
			// one is built.
			_line.drawLine(g, vis);
        }
    }

    /**
     * Returns the tool tip text for the data point nearest to the mouse, or
     * null if the mouse is not over the line.
     */
    public String getToolTipText(MouseEvent e) 
	{
		if(e==null) return null;

        // is the mouse over the line
        PixelPoint mousePt = new PixelPoint(e.getX(), e.getY());
        if (!_line.contains(mousePt)) return null;

		PixelPoint pt2 = _line.getNearestDataPt(mousePt);

		if(pt2 == null) return null;

		// The pixel is mapped to world values through each axis, then snapped to the nearest data
		// point.
		double x = _scale.getAxis(0).l2w(pt2.x);
		double y = _scale.getAxis(1).l2w(pt2.y);

		WorldPt wp = new WorldPt(x,y);

		WorldPt wp2 = _obj.getNearestDataPt(wp);

		if(wp2 == null) return null;

		HecTime date = new HecTime();
		date.set((int)wp2.e);

		String datestr = date.date(4);
		// The style-4 date string must be at least four characters long, or substring throws.
		String timestr = datestr.substring(0,datestr.length()-4) 
			+ " " + date.time();
		
		try
		{
			// If conversion fails, the stored value is shown.
			y = Units.convertUnits(wp2.n,_obj.getYParameterId(), 
						_obj.getUnitSystem(),_scale.getDisplayUnitSystem());
		}
		catch(ParameterException pe)
		{
			// show the value not converted
			y = wp2.n;
		}

		return new String("[" +
						  timestr +	
						  " ," + 
						  RMAIO.setPrecision2(y,2) +
						  "]");
    }
}
