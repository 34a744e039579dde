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
import java.util.Observable;
import java.util.TimeZone;

import rma.util.RMAConst;
import rma.util.RMAIO;

/**
 * Class <class>SimpleDSSTimeSeriesGlyph</class> is the glyph for SimpleDSSTimeSeries object.
 * A SimpleDSSTimeSeriesGlyph draws a line (from G2dGlyph) and updates the data.
 */
public class SimpleDSSTimeSeriesGlyph
    extends G2dGlyph {

	// the object
	SimpleDSSTimeSeries _obj;

    // these are the +/-10K pts we can have for each time series
    // try to keep this as static so we can reuse memory
    static double[] dxarray = new double[10000];
    static double[] dyarray = new double[10000];

    /**
     * Constructs a SimpleDSSTimeSeriesGlyph with passed in properties.
     * @param vp the viewport of the glyph
     * @param obj the SimpleDSSTimeSeries object
     * @param scale the scale system of the glyph
     */
    public SimpleDSSTimeSeriesGlyph(Viewport vp, SimpleDSSTimeSeries obj, Scale scale) {
		super(vp, obj, scale);
		_obj = obj;
		_line = new G2dTimeSeriesLine();
		_lineArray[0] = _line;
		_line.setScale(scale);
		_line.setName(obj.getName());
		_line.setGlyph(this);
		// The line is emptied before the raw series is attached, so no earlier segments stay with
		// it.
		_line.clearLineData();
		((G2dTimeSeriesLine) _line).setRawTimeSeriesData(_obj.tdata, _obj.ydata, null);
    }

	/**
	 * Updates Gylph with passed in observable object and arguments.
	 * @param o SimpleDSSTimeSeries to be used to update this glyph
	 * @param arg the arguments passed to the update method
	 */
    @Override
    public void update(Observable o, Object arg) {

		((G2dTimeSeriesLine) _line).setRawTimeSeriesData(((SimpleDSSTimeSeries)o).tdata, ((SimpleDSSTimeSeries)o).ydata, null);
		// The new tdata and ydata are handed to the line before the superclass handles the update,
		// so whatever that triggers sees the new data.
		super.update(o, arg);
    }

	/**
	 * Draws the line of the time series.
	 * @param g the Graphics object for drawing
	 */
    public void draw(Graphics g) {

		if(_obj == null) return;

		Rectangle winvis = getVisibleRect();
		_line.drawLine(g, winvis);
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
	    if(RMAConst.isValidValue(offset) && timeZone != null) {
	    	// The millisecond raw offset is truncated to whole hours.
	    	int _timeZoneOffset = timeZone.getRawOffset()/3600000;
	    	int dlOffset = 0;
	    	// One hour is added when the display zone is in daylight time on that date.
	    	if (timeZone.inDaylightTime(date.getJavaDate(0))){
	    		dlOffset = 1;
	    	}
	    	// The hour difference between the data's GMT offset and the display zone is applied
	    	// times 60. For example, offset -8 and zone -5 give -3, so subtract(-180).
	    	date.subtract((offset - (_timeZoneOffset + dlOffset))*60); 
	    }
	    
	    String t = date.dateAndTime();
	    double val;
	    try {
			// Units are converted only when the parameter is known and both unit systems are set.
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

}
