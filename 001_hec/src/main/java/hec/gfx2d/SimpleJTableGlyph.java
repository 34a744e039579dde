/*
 * Draws the curves of a table-backed data object and builds tool tips from its nearest data point.
 * Every draw rebuilds the line data from the data object's x/y arrays: it splits each curve into
 * segments at invalid values and into chunks of at most 10000 points, using the per-instance
 * xarray/yarray buffers. On the first draw with a non-null table, the glyph registers itself as
 * that table's change listener. Table changes then schedule a component update event on the Swing
 * event thread.
 */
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
import java.util.TimeZone;

import javax.swing.SwingUtilities;

import rma.swing.event.TableChangeListener;
import rma.swing.event.TableUpdateEvent;
import rma.util.RMAConst;
import rma.util.RMAIO;

/**
 * SimpleJTableGlyph is the Glyph for a SimpleJTableData object. A
 * SimpleJTableGlyph draws a line (from G2dGlyph) and handles table change
 * events.
 */
public class SimpleJTableGlyph extends G2dGlyph implements TableChangeListener

{
    /**
     * The object
     */
    SimpleJTableData _obj;

    /**
     * These are the +/-10K pts we can have for each line segment
     */
    double[] xarray = new double[10000];

    /**
     * Scratch buffer paired with xarray; both are refilled for every segment, so 10000 is the
     * largest chunk passed to addLineData.
     */
    double[] yarray = new double[10000];

    /**
     * Stays true until a draw finds a non-null table, so the listener is added at most once per
     * glyph.
     */
    protected boolean _firstDraw = true;

    /**
     * Constructs a SimpleJTableGlyph with passed in properties.
     */
    public SimpleJTableGlyph(Viewport vp, SimpleJTableData obj, Scale scale)
    {
        super(vp, obj, scale);
        _obj = obj;
    }

    /**
     * Build the LineArray
     */
    protected void buildLineArray()
    {
        // The base class creates the lines; each is then named after its curve and labelled with
        // that same name.
        super.buildLineArray();
        for (int ndx = 0; _g2dObject != null && ndx < _g2dObject.getCurveCount(); ndx++)
        {
            _lineArray[ndx].setName(((SimpleJTableData) _g2dObject)
                    .getCurveName(ndx));
            _lineArray[ndx].setLineLabel(_lineArray[ndx].getName());
        }
    }

    /**
     * Fills the lines from the table data and draws them. On the first draw
     * the glyph starts listening to the table.
     */
    public void draw(Graphics g)
    {
        // A change in curve count, or lines not yet built, forces a rebuild so the loops below can
        // index _lineArray by curve.
        if (_lineArray == null || _lineArray.length != _obj.getCurveCount())
        {
            buildLineArray();
        }

        int curveJ = 0, curveK = 0, jtsDx;
        int xNdx = 0;
        int yNdx = 0;

        // Null check
        if (_obj.xdata == null || _obj.ydata == null)
        {
            return;
        }

        if (_obj._rowData == null)
            return;

        // If the table is still null here, registration is retried on the next draw.
        if (_firstDraw && _obj._table != null)
        {
            _obj._table.addTableChangeListener(this);
            _firstDraw = false;
        }

        Rectangle vis = getVisibleRect();

        for (jtsDx = 0; jtsDx < _lineArray.length; jtsDx++)
        {
            // Lines are only appended to below, so old data must be cleared or it would pile up on
            // each redraw.
            _lineArray[jtsDx].clearLineData();
        }

        double xval = 0.0;
        double yval = 0.0;
        int index = 0;

        for (curveJ = 0; curveJ < _obj.getCurveCount(); curveJ++)
        {
            // A curve with no x or y array of its own falls back to the last one; for example,
            // with one x array and three curves, all three use xdata[0].
            xNdx = (curveJ < _obj.xdata.length) ? curveJ : _obj.xdata.length - 1;
            yNdx = (curveJ < _obj.ydata.length) ? curveJ : _obj.ydata.length - 1;
            jtsDx = index = 0;

            // _rowData[curveJ] gives how many rows this curve reads from its arrays.
            for (jtsDx = 0; jtsDx < _obj._rowData[curveJ]; jtsDx++)
            {
                xval = _obj.xdata[xNdx][jtsDx];
                yval = _obj.ydata[yNdx][jtsDx];
                if (RMAConst.isValidValue(xval)
                        && RMAConst.isValidValue(yval))
                {
                    xarray[index] = xval;
                    yarray[index] = yval;
                    index++;
                }
                else
                {
                    // An invalid x or y ends the current segment, so no line bridges the gap:
                    // valid, valid, invalid, valid gives a 2-point segment, then a 1-point one.
                    if (index > 0)
                    {
                        _lineArray[curveJ].addLineData(xarray, yarray, index);
                        index = 0;
                    }
                }

                // Flushing at 10000 keeps the next write inside the fixed-size buffers.
                if (index >= 10000)
                {
                    _lineArray[curveJ].addLineData(xarray, yarray, index);
                    index = 0;
                }
            }
            // add all the pts we haven't yet
            if (index > 0)
            {
                _lineArray[curveJ].addLineData(xarray, yarray, index);
            }
        }
        // now draw all of the stuff
        for (curveJ = 0; curveJ < _obj.getCurveCount(); curveJ++)
        {
            _lineArray[curveJ].drawLine(g, vis);
        }

    }

    /**
     * Returns the tool tip text for the data point nearest to the mouse, or
     * null if the mouse is not over the line.
     */
    public String getToolTipText(MouseEvent e)
    {
        if (e == null)
            return null;

        // is the mouse over the line
        PixelPoint mousePt = new PixelPoint(e
                .getX(), e.getY());
        if (!_line.contains(mousePt))
            return null;

        // The nearest plotted pixel is mapped back to world coordinates and then matched against
        // the data object's own points.
        PixelPoint pt2 = _line.getNearestDataPt(mousePt);
        if (pt2 == null)
            return null;

        double x = _scale.x2e(pt2.x);
        double y = _scale.y2n(pt2.y);
        WorldPt wp = new WorldPt(x, y);

        WorldPt wp2 = _obj.getNearestDataPt(wp);

        if (wp2 == null)
            return null;

        try
        {
            if (_obj.getYParameterId() != -1
                    && _obj.getUnitSystem() != 0
                    && _scale.getDisplayUnitSystem() != 0)
            {
                y = Units.convertUnits(wp2.n, _obj.getYParameterId(), _obj
                        .getUnitSystem(), _scale.getDisplayUnitSystem());
                // X is converted only when the axis is not type 1, which is the date/time case
                // handled below, and has a parameter id.
                if (_obj.getXAxisType() != 1
                        && _obj.getXParameterId() != -1)
                {
                    x = Units.convertUnits(wp2.e, _obj.getXParameterId(), 
						_obj.getUnitSystem(),_scale.getDisplayUnitSystem());
                }
            }
            else
            {
                y = wp2.n;
                x = wp2.e;
            }
        }
        catch (ParameterException pe)
        {
            // keep the values not yet converted
        }

        // For any axis type other than 1, x is shown as a number and no date is built.
        if (_obj.getXAxisType() != 1)
        {
            return new String("[" + RMAIO.setPrecision2(x, 2) + "," + y + "]");
        }

        int offset = _obj.getGmtOffset();
        TimeZone timeZone = _scale.getDisplayTimeZone();
        HecTime date = new HecTime();
        date.set((int) wp2.e);
        if (RMAConst.isValidValue(offset) && timeZone != null) {
    		int _timeZoneOffset = timeZone.getRawOffset()/3600000;
    		int dlOffset = 0;
    		if (timeZone.inDaylightTime(date.getJavaDate(0))){
    			dlOffset = 1;
    		}
    		// Shifts by the difference between the data's GMT offset and the display zone's hour
    		// offset, plus 1 during daylight time, times 60; for example, offset 0 with a zone at
    		// -6 outside daylight time subtracts 360.
    		date.subtract((offset - (_timeZoneOffset + dlOffset))*60); 
    	}
        String yStr = null;
        yStr = RMAIO.setPrecision2(y, 2);
        return new String("[" + date.dateAndTime() + " ," + yStr + "]");
    }

    /**
     * Listens for table change events, and updates.
     */
    public void tableDataChanged(TableUpdateEvent e)
    {
        if (_obj._table != null)
        {
            // The update runs later on the Swing event thread rather than inside the table's
            // callback.
            SwingUtilities.invokeLater(new Runnable()
            {
                public void run()
                {
                    SimpleJTableGlyph.this.fireComponentUpdateEvent();
                }
            });
        }
    }

}
