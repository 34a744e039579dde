package hec.gfx2d;

import hec.data.ParameterException;
import hec.data.Units;
import hec.geometry.PixelPoint;
import hec.geometry.Scale;
import hec.geometry.WorldPt;
import hec.gfx2d.stats.StatisticsGlyph;
import hec.heclib.util.HecTime;

import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.util.TimeZone;

import rma.util.RMAConst;
import rma.util.RMAIO;

/**
 * Class <class>SimpleDSSTimeSeriesCollectionGlyph</class> is the glyph for SimpleDSSTimeSeriesCollection object.
 * A SimpleDSSTimeSeriesCollectionGlyph draws curves(from G2dGlyph) and statistic curves(min,max etc.)
 */
public class SimpleDSSTimeSeriesCollectionGlyph
    extends G2dGlyph
    implements StatisticsGlyph
{
	// the object
	SimpleDSSTimeSeriesCollection	_obj;

    // these are the +/-10K pts we can have for each time series
    // try to keep this as static so we can reuse memory
    static double[] dxarray = new double[10000];
    static double[] dyarray = new double[10000];

    private boolean _statsShown = true;

    /**
     * Constructs a new SimpleDSSTimeSeriesCollectionGlyph.
     * @param vp the viewport of the glyph
     * @param obj the SimpleDSSTimeSeriesCollection object
     * @param scale the scale system of the object
     */
    public SimpleDSSTimeSeriesCollectionGlyph(Viewport vp, SimpleDSSTimeSeriesCollection obj, Scale scale) {
		// The curve lines are built right after the superclass constructor, and that array is
		// replaced here with one sized getCurveCount()+4.
		super(vp, obj, scale);
		_obj = obj;
		// Only the first getCurveCount() slots are filled below; each curve shares _obj.tdata as
		// its times and uses its own row ydata[i].
		_lineArray = new G2dLine[obj.getCurveCount()+4];
		// After this loop _line refers to the last curve created, and that is the only line
		// getToolTipText tests.
		for(int i=0; i<obj.getCurveCount(); i++) {
			_line = new G2dTimeSeriesLine();
			_lineArray[i] = _line;
			_line.setScale(scale);
			_line.setName(_obj._dssCollectionArray.get(i).getShortName());
			_line.setGlyph(this);
			((G2dTimeSeriesLine) _line).setRawTimeSeriesData(_obj.tdata, _obj.ydata[i], null);
		}
    }

	/**
	 * Updates the line properties and draws all curves, including the statistics curves.
	 * @param g the Graphics object for drawing
	 */
    public void draw(Graphics g) {
    	if(_obj == null) return;
		Rectangle winvis = getVisibleRect();
		G2dLineProperties statProps;
		int minmax = _obj.getCurveCount() - SimpleDSSTimeSeriesCollection.MAX;
		Rectangle vis;
		for(int i=0; i<_obj.getCurveCount(); i++) {
		    vis = getVisibleRect();
		    // The statistics curves are found by counting back from the end of the curve list by
		    // each constant, so they must occupy the last slots.
		    if (i == _obj.getCurveCount() - SimpleDSSTimeSeriesCollection.MAX) {
		    	// maximum line
				statProps = new G2dLineProperties((G2dLineProperties)_drawProp.lineProperties.get(0));
				statProps._lineStylePattern = G2dLineProperties.DOT_STYLE_PATTERN;
				statProps._lineWidth = ((G2dLineProperties)_drawProp.lineProperties.get(0))._lineWidth+1.5f;
				statProps._lineTransparency = 0;
				statProps._lineColor = ((G2dLineProperties)_drawProp.lineProperties.get(0)).getLineColor().darker();
				// Stats can only be switched off here, never on, so a stats curve is drawn only
				// when both the base properties and _statsShown allow it.
				if(statProps._drawLine)
					statProps._drawLine = _statsShown;
				if(statProps._drawPoints)
					statProps._drawPoints = _statsShown;
				_lineArray[i]._properties = statProps;
		    } else if (i == _obj.getCurveCount() - SimpleDSSTimeSeriesCollection.MIN) {
				statProps = new G2dLineProperties((G2dLineProperties)_drawProp.lineProperties.get(0));
				statProps._lineStylePattern = G2dLineProperties.DOT_STYLE_PATTERN;
				statProps._lineWidth = ((G2dLineProperties)_drawProp.lineProperties.get(0))._lineWidth+1.5f;
				statProps._lineTransparency = 0;
				statProps._lineColor = ((G2dLineProperties)_drawProp.lineProperties.get(0)).getLineColor().darker();
				if(statProps._drawLine)
					statProps._drawLine = _statsShown;
				if(statProps._drawPoints)
					statProps._drawPoints = _statsShown;
				_lineArray[i]._properties = statProps;
		    } else if (i == _obj.getCurveCount() - SimpleDSSTimeSeriesCollection.MEAN) {
				statProps = new G2dLineProperties((G2dLineProperties)_drawProp.lineProperties.get(0));
				// The mean is solid, while min and max are dotted and the standard deviation
				// bounds are dashed, so each can be told apart.
				statProps._lineStylePattern = G2dLineProperties.SOLID_STYLE_PATTERN;
				statProps._lineWidth = ((G2dLineProperties)_drawProp.lineProperties.get(0))._lineWidth+1.5f;
				statProps._lineTransparency = 0;
				statProps._lineColor = ((G2dLineProperties)_drawProp.lineProperties.get(0)).getLineColor().darker();
				if(statProps._drawLine)
					statProps._drawLine = _statsShown;
				if(statProps._drawPoints)
					statProps._drawPoints = _statsShown;
				_lineArray[i]._properties = statProps;
		    } else if (i == _obj.getCurveCount() - SimpleDSSTimeSeriesCollection.SD1P) {
				statProps = new G2dLineProperties((G2dLineProperties)_drawProp.lineProperties.get(0));
				statProps._lineStylePattern = G2dLineProperties.DASH_STYLE_PATTERN;
				statProps._lineWidth = ((G2dLineProperties)_drawProp.lineProperties.get(0))._lineWidth+1.5f;
				statProps._lineTransparency = 0;
				statProps._lineColor = ((G2dLineProperties)_drawProp.lineProperties.get(0)).getLineColor().darker();
				if(statProps._drawLine)
					statProps._drawLine = _statsShown;
				if(statProps._drawPoints)
					statProps._drawPoints = _statsShown;
				_lineArray[i]._properties = statProps;
		    } else if (i == _obj.getCurveCount() - SimpleDSSTimeSeriesCollection.SD1N) {
				statProps = new G2dLineProperties((G2dLineProperties)_drawProp.lineProperties.get(0));
				statProps._lineStylePattern = G2dLineProperties.DASH_STYLE_PATTERN;
				statProps._lineWidth = ((G2dLineProperties)_drawProp.lineProperties.get(0))._lineWidth+1.5f;
				statProps._lineTransparency = 0;
				statProps._lineColor = ((G2dLineProperties)_drawProp.lineProperties.get(0)).getLineColor().darker();
				if(statProps._drawLine)
					statProps._drawLine = _statsShown;
				if(statProps._drawPoints)
					statProps._drawPoints = _statsShown;
				_lineArray[i]._properties = statProps;
		    } else {
				// All ordinary curves share the same first properties object, so any change to it
				// restyles every one of them.
				_lineArray[i]._properties = (G2dLineProperties)_drawProp.lineProperties.get(0);
		    }
		    _lineArray[i].drawLine(g, vis);
		}
    }

	/**
	 * Returns the tool tip text for the point of the line nearest to the mouse.
	 * @param e the mouse event
	 * @return the tool tip text, or null if the mouse is not over the line
	 */
    @Override
    public String getToolTipText(MouseEvent e) {
		if(e==null) return null;
	    PixelPoint mousePt = new PixelPoint(e.getX(), e.getY());
	    if(!_line.contains(mousePt)) return null;
	    WorldPt wpt = new WorldPt();
	    double delta = _line.getNearestLocation(mousePt, wpt);
	    // NEGATIVE_INFINITY means no nearest location was found.
	    if(delta == Double.NEGATIVE_INFINITY) return null;
	    HecTime date = new HecTime();
	    date.set((int)wpt.e);
	    int offset = _obj.getGmtOffset();
	    TimeZone timeZone = _scale.getDisplayTimeZone();
	    if(RMAConst.isValidValue(offset) && timeZone!=null) {
    		// The raw offset is in milliseconds, and this division truncates to whole hours, so a
    		// +5:30 zone counts as 5.
    		int _timeZoneOffset = timeZone.getRawOffset()/3600000;
    		int dlOffset = 0;
    		// One hour is added when the display zone is in daylight time on that date.
    		if (timeZone.inDaylightTime(date.getJavaDate(0))){
    			dlOffset = 1;
    		}
    		// The hour difference between the data's GMT offset and the display zone is applied
    		// times 60. For example, with offset 0 and zone -5 in daylight time, 0-(-5+1)=4, so
    		// subtract(240).
    		date.subtract((offset - (_timeZoneOffset + dlOffset))*60); 
    	}
	    
	    String t = date.dateAndTime();
	    double val;
	    try {
			// Units are converted only when the parameter is known and both unit systems are set,
			// and otherwise the stored value is shown.
			if(_obj.getYParameterId() != -1 && _obj.getUnitSystem()!=0 && _scale.getDisplayUnitSystem()!=0 ) {
				val = Units.convertUnits(wpt.n,_obj.getYParameterId(),_obj.getUnitSystem(),_scale.getDisplayUnitSystem());
			} else {
				val = wpt.n;
			}
			return "<html>" + _obj.getName() + "<br>[" + t + ", " + RMAIO.setPrecision2(val,2) + "]</html>";
	    } catch(ParameterException pe) {
	    	return "<html>" + _obj.getName() + "<br>[" + t + ", " + RMAIO.setPrecision2(wpt.n,2)+ "]</html>";
	    }
	}

	/**
	 * Shows or hides the stats lines.
	 * Sends messages to draw itself and the legend.
	 * @param show shows stats lines if true, hides otherwise
	 */
    public void setStatsDisplayed(boolean show) {
		_statsShown = show;
		// The stats flag only takes effect when draw runs again, and this update call follows the
		// flag change.
		update(_obj,"update data");
    }

	/**
	 * Checks whether stats lines are shown.
	 * @return true if stats lines are shown, false otherwise
	 */
    public boolean areStatsDisplayed() {
		return _statsShown;
    }

}
