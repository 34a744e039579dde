/*
 * Draws a TimeSeriesDataSetBase as a G2dTimeSeriesLine inside a viewport. The constructor hands
 * the data set's times, values and quality to the line, with step style for types starting with
 * "PER". Each draw reapplies the end- or beginning-of-period style. Tooltips map the mouse to the
 * nearest line location, shift its time from the data's GMT offset into the display zone and
 * convert y units where possible. update reloads the raw arrays on "reset data" and then defers to
 * the superclass.
 */
package hec.gfx2d;

import hec.data.ParameterException;
import hec.data.Units;
import hec.geometry.IntPt;
import hec.geometry.Scale;
import hec.geometry.WorldPt;
import hec.heclib.util.HecTime;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Stroke;
import java.awt.event.MouseEvent;
import java.util.Observable;
import java.util.TimeZone;

import rma.util.RMAConst;
import rma.util.RMAIO;

public class TimeSeriesGlyph extends G2dGlyph 
{
	TimeSeriesDataSetBase _obj;
	
	/**	 
	 * Constructor TimeSeriesGlyph 
	 * @param viewport
	 * @param obj
	 * @param scale
	 */
	public TimeSeriesGlyph(Viewport viewport, TimeSeriesDataSet obj, Scale scale) {
		this(viewport, (TimeSeriesDataSetBase)obj, scale);
	}
	
	/**	 
	 * Constructor TimeSeriesGlyph 
	 * @param viewport
	 * @param obj
	 * @param scale
	 */
	public TimeSeriesGlyph(Viewport viewport, TimeSeriesDataSetBase obj, Scale scale) 
	{
		super(viewport, obj, scale);
		_obj = obj;		
		// The constructor and update cast this line to G2dTimeSeriesLine, so any override of
		// createG2dLine must return that type or a subclass.
		_line = createG2dLine();
		_lineArray[0] = _line;
		_line.setScale(scale);
		_line.setName(obj.getName());
		_line.setGlyph(this);
		_line.clearLineData();	
		
		((G2dTimeSeriesLine)_line).setRawTimeSeriesData(_obj.times, _obj.ydata, _obj._timeSeries.quality);
		if (obj._timeSeries.type.toUpperCase().startsWith("PER"))
		{
			((G2dTimeSeriesLine)_line).setLineStepStyle("step");
		}
	}
	
	protected G2dLine createG2dLine()
	{	
		return new G2dTimeSeriesLine();		
	}
	
 
	/**
	 * objectPopupMenu 
	 * @param pt
	 * @param modifierKey
	 * @return boolean
	 */
	public boolean objectPopupMenu(IntPt pt, int modifierKey) 
	{
		// Hidden data sets get no popup menu.
		if (_obj != null && _obj.isVisible())
			return super.objectPopupMenu(pt, modifierKey);
		else
			return false;		
	}
	
	/**
	 * draw 
	 * @param g
	 */
	public void draw(Graphics g) 
	{
		if (_obj == null || !_obj.isVisible())
			return;
		
		Rectangle r = getVisibleRect();
		// The period flag is read on every draw, so setEndOfPeriodData shows on the next paint
		// without a data reload.
		String periodStyle = (_obj.isEndOfPeriodData()) ? "EOP" : "BOP";		
		_line.setPeriodStepStyle(periodStyle);
		_line.drawLine(g, r);
	}
	
	
	public void drawLegendPict(Graphics g, Dimension d)
	{
		// A horizontal sample line is drawn across the middle of d using the line's stroke and
		// color, and both are restored afterwards. The point symbol is drawn at the center.
		G2dLineProperties prop = _line.getProperties();
		Stroke oldStroke = null;
		if (prop.drawLine())
		{						// Apply the line's width and pattern
			if (g instanceof Graphics2D)
			{
				oldStroke = ((Graphics2D)g).getStroke();
				
				BasicStroke stroke = new BasicStroke(
					prop.getLineWidth(), prop._endStyle,
				BasicStroke.JOIN_MITER, 10.0f, prop.getLinePattern(), 0.0f);			
				((Graphics2D)g).setStroke(stroke);
			}			
			Color color = g.getColor();
			g.setColor(prop.getLineColor());
			g.drawLine(1, d.height/2, d.width-2, d.height/2);
			
			if (g instanceof Graphics2D && oldStroke != null)
				((Graphics2D)g).setStroke(oldStroke);
			g.setColor(color);
		}
		if (prop.drawPoints())
		{	
			// This assumes the viewport's parent is a G2dPanel.
			int deviceRes = ((G2dPanel)(_viewport.getParent())).getDeviceResoultion();
			Symbol.draw2(g, d.width/2, d.height/2, 
			prop.getSymbolType(), prop.getPointLineColor(),
			prop.getPointFillColor(), 4.0f, deviceRes);			
		}

		
	}
	
	public String getToolTipText(MouseEvent e)
	{
		if (e == null || _obj == null || !_obj.isVisible())
			return null;
		
		IntPt location = new IntPt(e.getX(), e.getY());
		if (_line.contains(location))
		{
			WorldPt pt = new WorldPt();
			// A NEGATIVE_INFINITY result means no location was found, so no tooltip is shown.
			if(_line.getNearestLocation(location, pt) == Double.NEGATIVE_INFINITY)
				return null;
			
			// Create time values
			HecTime time = new HecTime();
			time.set((int)pt.e);
			int gmtOffset = _obj.getGmtOffset();
			TimeZone tz = _scale.getDisplayTimeZone();
	
			// Example: with data at -5 and a display zone at UTC+0 outside daylight time, n =
			// (-5-0)*60 = -300, and subtracting it adds 5 hours. A display zone at -6 in daylight
			// time becomes -5, so n = 0.
			if (RMAConst.isValidValue(gmtOffset) && tz != null)
			{
				// You must apply the local daylights savings time rules for this
				// time zone
				int tzOffset = tz.getRawOffset()/(3600 * 1000);			
				if (tz.inDaylightTime(time.getJavaDate(0)))
				{
					++tzOffset;	
				}
				int n = (gmtOffset - tzOffset) * 60;
				time.subtract(n);				
			}

			String timeOfPt = time.dateAndTime();			
			double yCoord = pt.n;
			try
			{
				// Units are converted only when the parameter id and both unit systems are known.
				// A ParameterException falls back to the raw y value in the same tooltip format.
				if (_obj.getYParameterId() != -1 && _obj.getUnitSystem() != 0
				&& _scale.getDisplayUnitSystem() != 0)
				{
					yCoord = Units.convertUnits(pt.n, _obj.getYParameterId(), _obj.getUnitSystem(),
					_scale.getDisplayUnitSystem());
					return "<html>" + _obj.getName() + "<br>[" + timeOfPt + ", " + RMAIO.setPrecision2(yCoord,2) + "]</html>";
				}
				else
				{
					return "<html>" + _obj.getName() + "<br>[" + timeOfPt + ", " + RMAIO.setPrecision2(yCoord,2) + "]</html>";
				}
			}
			catch(ParameterException pe)
			{
				return "<html>" + _obj.getName() + "<br>[" + timeOfPt + ", " + RMAIO.setPrecision2(yCoord,2) + "]</html>";
			}
		}
		else
		{
			return null;
		}		
	}
	
	public void update(Observable observedObj, Object arg)
	{
		// The arrays must be handed over again because setData may have replaced times and ydata
		// with new objects.
		if ("reset data".equals(arg))
		{	
			((G2dTimeSeriesLine)_line).setRawTimeSeriesData(_obj.times, _obj.ydata, _obj._timeSeries.quality);
		}
		super.update(observedObj,arg);
	}
}
