/*
 * Draws each curve of a SeasonalPairedValuesData as a point-marked line and builds a tooltip with
 * the date and the rounded value of the nearest point under the mouse. draw fills _lineArray from
 * the data's tdata/ydata. getToolTipText then walks the lines in _lineArray, so tooltips reflect
 * the last draw.
 */
package hec.rss.client;

import hec.data.HecDataException;
import hec.data.Units;
import hec.geometry.Scale;
import hec.geometry.ScreenPt;
import hec.geometry.WorldPt;
import hec.gfx2d.G2dGlyph;
import hec.gfx2d.G2dLine;
import hec.gfx2d.G2dLineProperties;
import hec.gfx2d.Viewport;
import hec.heclib.util.Heclib;

import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;

import rma.util.RMAConst;
import rma.util.RMAIO;

public class SeasonalPairedValuesGlyph extends G2dGlyph {
  SeasonalPairedValuesData _obj;
  /**
   * Sized to the data's curve count at construction, not when draw runs.
   */
  G2dLine[] _lineArray = null;

  public SeasonalPairedValuesGlyph(
      Viewport v, SeasonalPairedValuesData o, Scale scale) {
    super(v, o, scale);
    _obj = o;
    G2dLineProperties prop = _line.getProperties();
    // Marks each data point with a size-3 symbol, in addition to the line.
    prop._drawPoints = true;
    prop._symbolSize = (float)3.0;
    _line.setProperties(prop);
    _lineArray = new G2dLine[_obj.numberCurves];
  }

  public void draw(Graphics g) {
    if (_obj.tdata == null || _obj.ydata == null) {
      return;
    }

    Rectangle r = getVisibleRect();
    _line.clearLineData();
    int i,j,k,i1,i2;
    i1 = i2 = 0;
    double tmptval,tmpval;
    // Fixed buffers; points are passed to the line whenever a buffer fills, so a curve of any
    // length is drawn in chunks of at most 10000 points.
    double [] vtmp = new double[10000];
    double [] ytmp = new double[10000];

    for(k=0; k < _obj.numberCurves; ++k) {
      i=0;
      for(j=0; j < _obj.tdata.length; ++j) {
        tmptval = (double)_obj.tdata[j];
        tmpval = _obj.ydata[k][j];
        // An invalid time or value ends the current segment, so the line has a gap there instead
        // of joining across it.
        if(!RMAConst.isValidValue(tmptval) || !RMAConst.isValidValue(tmpval)) {
          if(i > 0) {//if current points > 0
            _line.addLineData(vtmp, ytmp, i);
            i = 0; //reset points to put in _line
          }
        }
        else {
          vtmp[i] = tmptval;
          ytmp[i] = tmpval;
          ++i;
        }
        if(i >= 10000) {//when get to big put points to _line
          _line.addLineData(vtmp, ytmp, i);
          i = 0;
        }
      }
      if(i > 0) { //if still points cut line at last one
        // Repeats the last time with a negative infinity value, so the next segment added to the
        // same line does not join on.
        vtmp[i] = vtmp[i - 1];
        ytmp[i] = Double.NEGATIVE_INFINITY;
        ++i;
      }
      if(i>0) { //if still points remained after above points to _line
        _line.addLineData(vtmp, ytmp, i);
      }

      _lineArray[k] = _line;
    }
    for(i = 0; i < _lineArray.length; i++) {
      _lineArray[i].drawLine(g,r);
    }
  }


  public String getToolTipText(MouseEvent e) {
    try {
      String toolTipText = null;
      if(e == null) return toolTipText;

      ScreenPt nearPt, corrPt = new ScreenPt(e.getX(), e.getY());
      WorldPt wpt = new WorldPt();

      for(int i=0; i<_lineArray.length; i++) {
        // Reassigns the glyph's _line field to each stored line in turn while searching.
        _line = _lineArray[i];

        if(!_line.contains(corrPt)) continue;
        nearPt = _line.getNearestDataPt(corrPt);
        if(_line.getNearestDataPt(corrPt, wpt) == Double.NEGATIVE_INFINITY) {
          continue;
        }
        //Date Readable Function Call
        double time = _scale.getAxis(0).l2w(nearPt.x);

        // Dividing minutes by 1440 gives the day number that Heclib.juldat formats.
        int hecDate = (int)time / 1440;
        String dt = hec.heclib.util.Heclib.juldat(hecDate, 4);
        dt = dt.substring(0, dt.length() - 4); //Drop the last four characters
        double yval = wpt.n;
        try {
          // Converts the value from the data's unit system into the one the scale displays, using
          // the data's y parameter.
          yval = Units.convertUnits(yval, _obj.getYParameterId(), _obj.getUnitSystem(),
              _scale.getDisplayUnitSystem());
        } catch(HecDataException he) {
              //keep old value
        }
        // Rounds to zero decimal places. Only the first line containing the mouse point gives a
        // tooltip; null means no line matched.
        yval = RMAIO.round(yval, 0);
        toolTipText = new String("[" + dt + " ," + yval + "]");
        return toolTipText;
      }
      toolTipText = null;
      return toolTipText;
    }
    catch(HecDataException he) {
        throw wrapException(he);
    }
  }

    //Returns the exception unchanged so it can be rethrown
    private static HecDataException wrapException(HecDataException he) {
        return he;
    }
}
