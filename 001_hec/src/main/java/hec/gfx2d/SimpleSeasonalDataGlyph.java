/*
 * Draws a seasonal data series as a line with point symbols, and gives tooltip text for the point
 * under the mouse. draw copies each run of valid time/value pairs into the shared _line as its own
 * segment, so missing values break the line. getToolTipText then looks up the nearest point in
 * those same segments.
 */
package hec.gfx2d;

import hec.data.ParameterException;
import hec.data.Units;
import hec.geometry.ScreenPt;
import hec.geometry.Scale;
import hec.geometry.WorldPt;
import hec.heclib.util.Heclib;

import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;

import rma.util.RMAConst;
import rma.util.RMAIO;

public class SimpleSeasonalDataGlyph extends G2dGlyph {
    SimpleSeasonalData _obj;

    public SimpleSeasonalDataGlyph(Viewport viewport, SimpleSeasonalData obj, Scale scale) {
        super(viewport, obj, scale);
        _obj = obj;
        // The properties are read, changed and set back, so points are drawn as size-3 symbols
        // along the line.
        G2dLineProperties props = _line.getProperties();
        props._drawPoints = true;
        props._symbolSize = 3.0F;
        _line.setProperties(props);
    }

    /** Render the data on the graphics object */
    @Override
    public void draw(Graphics g) {
        int k = 0; // number of valid data points to graph
        int g2dwnum = 10000; // the limit set by the g2d library
        // ydata must be at least as long as tdata, because the loop indexes both with the same i.
        if (_obj.tdata == null || _obj.ydata == null) {
            return;
        }

        Rectangle clip = getVisibleRect();

        // initialize the _line with the data
        _line.clearLineData();
        k = 0;
        double xT[] = new double[g2dwnum];
        double xY[] = new double[g2dwnum];
        for (int i = 0; i < _obj.tdata.length; i++) {
            double x = _obj.tdata[i];
            double y = _obj.ydata[i];
            if (RMAConst.isValidValue(x) && RMAConst.isValidValue(y)) {
                xT[k] = x;
                xY[k] = y;
                k++;
            } else {
                if (k > 0) {
                    _line.addLineData(xT, xY, k);
                    k = 0;
                }
            }
            // Full buffers are flushed, so 25000 consecutive valid points become segments of
            // 10000, 10000 and 5000.
            if (k >= g2dwnum) {
                _line.addLineData(xT, xY, k);
                k = 0;
            }
        }
        if (k > 0) {
            _line.addLineData(xT, xY, k);
        }
        _line.drawLine(g, clip);
    }

    /** Find the point on the seasonal data that the mouse is over and return
     * its X and Y coordinates formatted into a string */
    @Override
    public String getToolTipText(MouseEvent e) {
        if (e == null) return null;
        ScreenPt mousepos = new ScreenPt(e.getX(), e.getY());
        if (_line.contains(mousepos)) {
            ScreenPt s = _line.getNearestDataPt(mousepos);
            WorldPt w = new WorldPt();
            double nbr = _line.getNearestDataPt(mousepos, w);
            // NEGATIVE_INFINITY means no nearest point was found, so null is returned.
            if (nbr != Double.NEGATIVE_INFINITY) {
                // The cast truncates the world x before the integer division by 1440.
                int year = (int) _scale.getAxis(0).l2w(s.x) / 1440;
                String datestring = Heclib.juldat(year, 4);
                datestring = datestring.substring(0, datestring.length() - 4);
                String location;
                // y is converted to display units only when a parameter id is set and both unit
                // systems are valid. Otherwise, or if conversion throws, the raw y is shown with
                // zero decimals.
                try {
                    location = new String("[" + datestring + " ," + RMAIO.setPrecision2((_obj.getYParameterId() != 
                     -1 && Units.isValidUnitsSystem(_obj.getUnitSystem()) &&
                     Units.isValidUnitsSystem(_scale.getDisplayUnitSystem()) ?
                     Units.convertUnits(w.y, _obj.getYParameterId(), _obj.getUnitSystem(),
                     _scale.getDisplayUnitSystem()) : w.y),0) + "]");
                } catch (ParameterException pe) {
                    // fall back to the unconverted value
                    location = new String("[" + datestring + " ," + RMAIO.setPrecision2(w.y, 0) + "]");
                }
                return location;
            }
        }
        return null;
    }
}
