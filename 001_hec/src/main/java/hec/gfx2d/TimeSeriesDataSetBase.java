/*
 * Wraps a TimeSeriesContainer as plottable x/y data, with x as time in minutes. setData takes the
 * container's times and values and prepends a leading point for data that is not instantaneous. It
 * also normalizes units, derives the GMT offset, parameter id and unit system, clears the cached
 * bounds and notifies observers with "reset data". getBounds computes the world rectangle lazily
 * and caches it until the next setData. getNearestDataPt does a linear Euclidean search over the
 * points.
 */
package hec.gfx2d;

import hec.data.DataSetIllegalArgumentException;
import hec.data.Parameter;
import hec.data.Units;
import hec.geometry.WorldPt;
import hec.geometry.WorldRect;
import hec.heclib.util.HecTime;
import hec.heclib.util.Unit;
import hec.io.TimeSeriesContainer;

import rma.util.RMAConst;

public class TimeSeriesDataSetBase extends G2dData implements G2dObject{
	public TimeSeriesContainer _timeSeries = null;
    /**
     * Point times in minutes; these are the container's own array unless setData replaced it with
     * a longer copy holding a leading point.
     */
    public int[] times;
    public double[] ydata;
    /**
     * Count of plotted points, which is one more than the container's count when a leading point
     * was added.
     */
    public int numberValues;
    public int startIdx;
    public int endIdx;
    public java.lang.String xtype;
    public java.lang.String ytype;
    boolean _loaded = false;
    boolean _visible = true;
    boolean _endOfPeriodData = true;
    
    /**
	 * Sets whether the data is end of period data
	 * @param endOfPeriodData true when data is end of period
	
	 */
	public void setEndOfPeriodData(boolean endOfPeriodData) {
		_endOfPeriodData = endOfPeriodData;		
		setChanged();
		notifyObservers("update data");
	}
	
	/**
	 * Returns whether the data is end of period data
	 * @return endOfPeriodData true when data is end of period	 */
	public boolean isEndOfPeriodData() {
		return _endOfPeriodData;		
	}
    
	/**
	 * getData 
	 * @return hec.io.TimeSeriesContainer
	 */
	public TimeSeriesContainer getData() {
		return _timeSeries;
	}
    
	/**
	 * setData 
	 * @param timeSeries
	 */
	public void setData(hec.io.TimeSeriesContainer timeSeries) {		
		// A null container leaves all earlier data in place and sends no notification.
		if (timeSeries == null)
			return;
		_timeSeries = timeSeries;
		times = _timeSeries.times;
   		ydata = _timeSeries.values;
   		this.numberValues = _timeSeries.numberValues;
   		this.name = _timeSeries.getShortName();
   		
   		this.xunits = "min";
   		this.xtype = "time";
   		this.yunits = _timeSeries.units;
   		this.ytype = "ytype";
   		// Clearing the cache makes the next getBounds call recompute from the new arrays.
   		bounds = null;
   		
   		// Non-instantaneous data gets a leading point one interval before the first value
   		if (_timeSeries.type != null && _timeSeries.type.length() > 0 &&
   			!_timeSeries.type.toUpperCase().startsWith("INST") && numberValues > 0) 
		{
   			// Add an additional point
   			int[] timesCopy = times;
   			double[] dataCopy = ydata;

   			// The old data is shifted right by one slot and the first value is repeated. For
   			// example times {60,120,180} become {t0,60,120,180}.
   			times = new int[times.length + 1];
   			ydata = new double[ydata.length + 1];
   			
   			System.arraycopy(timesCopy, 0, times, 1, timesCopy.length);
   			System.arraycopy(dataCopy, 0, ydata, 1, dataCopy.length);
   			ydata[0] = ydata[1];
   			   			
   			int interval = 0;
   			// The interval is measured only when the grown array has more than three entries,
   			// meaning at least three original values. With one or two values it stays 0.
   			if (times.length > 3)
   				interval = times[2]-times[1];
   			times[0] = times[1] - interval;
   			
   			// The leading time is stepped back one interval through HecTime, and that result
   			// replaces the plain subtraction above.
   			HecTime t = new HecTime(1);
   			t.setMinutes(times[1]);
   			t.increment(-1, interval);
   			
   			times[0] = t.value();
   			
   			numberValues++;
		}
   		
   		// "FEET" is shortened before the alias lookup so that it can resolve.
   		if (yunits.equalsIgnoreCase("FEET"))
   			yunits = "ft";
   		
   		if (Units.getUnitsForAlias(yunits) != null)
   			yunits = Units.getUnitsForAlias(yunits);
   		
   		
   		if (_timeSeries.timeZoneID != null && !_timeSeries.timeZoneID.equals(""))
   		{
   			// A raw offset in milliseconds divided by 3,600,000 gives whole hours, for example
   			// -18,000,000 gives -5.
   			setGmtOffset(_timeSeries.timeZoneRawOffset/(3600 * 1000));
   		}
   		
   		try
   		{
   			// If the parameter string cannot be parsed, the exception is swallowed and the y
   			// parameter id keeps its previous value.
   			Parameter cparam = new Parameter(_timeSeries.parameter);
   			int pid = cparam.getParameterId();
   			if (pid != -1)
   				setYParameterId(pid);
   		}
   		catch(DataSetIllegalArgumentException e)
   		{}
   		
   		// Set the unit system based upon the units.
   		String units = Units.getUnitsForAlias(_timeSeries.units);
   		// English is checked first, so units found in both lists get system 1. Units found in
   		// neither list, or with no alias, leave the unit system unchanged.
   		if (units != null)
   		{
   			// Check for English units	
   			boolean found = false;
   			String[] unitsArray = Unit.getUnitsForSystem("English");
   			for (int i = 0; unitsArray != null && i < unitsArray.length; ++i)
   			{
   				if (unitsArray[i].equalsIgnoreCase(units))
   				{
   					setUnitSystem(1);   					
   					found = true;
   					break;
   				}   				
   			}
   			
   			if (!found)
   			{
   				// Check for SI units
   				unitsArray = Unit.getUnitsForSystem("SI");
   	   			for (int i = 0; unitsArray != null && i < unitsArray.length; ++i)
   	   			{
   	   				if (unitsArray[i].equalsIgnoreCase(units))
   	   				{   	   					
   	   					setUnitSystem(2);		   					   	   					
   	   					break;
   	   				}   				
   	   			} 
   			}   			
   		}
   			
   		// TimeSeriesGlyph reloads its line's raw arrays when it receives this message.
   		setChanged();
		notifyObservers("reset data");		
	}
    
    
	/**
	 * getXValues 
	 * @return double[]
	 */
	public double[] getXValues() {
		double[] xvals = new double[times.length];
		for(int i=0; i<xvals.length; ++i)
		{
			// Int minutes are widened to doubles, and any leading point is included.
			xvals[i] = times[i];
		}
		return xvals;
	}
    
	/**
	 * getYValues 
	 * @param idx
	 * @return double[]
	 */
	public double[] getYValues(int idx) {
		// The index is ignored and the live array is returned, so writes to it reach the plotted
		// data.
		return ydata;
	}
    
	/**
	 * size 
	 * @return int
	 */
	public int size() {
		// This is the container's count, which excludes a leading point, so it can be one less
		// than numberValues.
		return _timeSeries.numberValues;
	}
	
	public TimeSeriesDataSetBase(TimeSeriesContainer timeSeries)
	{
		super();		
		// A null container leaves _timeSeries null, which getBounds then reports as null bounds.
		setData(timeSeries);
	}  
	
	
	/**
	 * getXAxisName 
	 * @return java.lang.String
	 */
	public String getXAxisName() 
	{
		return "Minutes";
	}
    
	
	public String getYAxisName() 
	{	
		// When both the parameter and the unit system are known, the label is the parameter name
		// followed by either a literal "%S" placeholder (with display units) or the resolved data
		// units.
		if (getUnitSystem() != 0 && getYParameterId() != -1)
		{
			String name = Parameter.getParamString(getYParameterId());
			if (useDisplayUnits())
				name = name + " (" + "%S" + ") ";
			else
			{
				String units = null;
				units = Units.getUnitsForAlias(_timeSeries.units);
				if (units == null)
					units = _timeSeries.units;
				name = name + " (" + units + ")";
			}
			return name;
		}
		// With no usable units, the container's parameter string is used as the label instead.
		if (yunits == null || yunits.length() < 1 || yunits.equalsIgnoreCase("undef"))
		{
			if (_timeSeries != null)
				return _timeSeries.parameter;
		}
		return yunits;		
	}
	
	
	/**
	 * getXAxisType 
	 * @return int
	 */
	public int getXAxisType() {
		return 1;
	}
    
	/**
	 * getYAxisType 
	 * @return int
	 */
	public int getYAxisType() {
		return 0;
	}
    
	/**
	 * setVisible 
	 * @param visible
	 */
	public void setVisible(boolean visible) {
		_visible = visible;
	}
    
	/**
	 * isVisible 
	 * @return boolean
	 */
	public boolean isVisible() {
		return _visible;
	}
    
	/**
	 * load 
	 */
	public void load() {
		// Loading only sets the flag, and later calls return at once.
		if (_loaded)
			return;
		_loaded = true;
	}
    
	/**
	 * unload 
	 */
	public void unload() {
		
	}
    
	/**
	 * getBounds 
	 * @return hec.geometry.WorldRect
	 */
	public WorldRect getBounds() 
	{
		if (_timeSeries == null)
			return null;
		
		if (bounds == null)
		{		
		// Initialize the bounds
        int idx = 0;
        // The first point with a valid time and a usable y value seeds the bounds. A default min
        // or max Y replaces the data value, so with both defaults set, a point with an invalid y
        // can still seed.
        for (idx = 0; idx < numberValues; ++idx)
        {        	
			if (!RMAConst.isValidValue(times[idx]))
				continue;
			
			double maxY;
			if (this.hasDefaultMaxYValue())
			{
				maxY = this.getDefaultMaxYValue();
			}		
			else if (!RMAConst.isValidValue(ydata[idx]))
				continue;	        
			else
				maxY = ydata[idx];
				
			double minY;
			if (this.hasDefaultMinYValue())
			{
				minY = this.getDefaultMinYValue();
			}
			else
			if (!RMAConst.isValidValue(ydata[idx]))
				continue;
			else
				minY = ydata[idx];
			
			bounds = new WorldRect(times[idx], maxY, times[idx], minY);
			break;
        }
		
			
        // With no values the bounds span the container's start and end times, with y from 0 to 10.
        if (numberValues == 0)
        {
           bounds = new WorldRect(_timeSeries.startTime, 0.0, _timeSeries.endTime, 10.0);
        }
        
        else
        {
        	// If every point was skipped above, the same default rectangle is used. idx then
        	// equals numberValues, so the scan below does nothing and y stays 0 to 10.
        	if (bounds == null)
        	{
        		bounds = new WorldRect(_timeSeries.startTime, 0.0, _timeSeries.endTime, 10.0);
        	}
        	
        	// The x extent always runs from the first to the last time, including any leading
        	// point, whether or not those values are valid.
        	bounds.w = times[0];        	
        	bounds.e = times[times.length-1];
        	
			// Points after the seed widen only the south or north edge, and invalid values are
			// skipped.
			for (int i = idx+1; i < numberValues; ++i)
			{
				double value = ydata[i];
				
				if (!RMAConst.isValidValue(value))
					continue;
				
				if (bounds.s > value)
					bounds.s = value;
				else if (bounds.n < value)
					bounds.n = value;				
			}	
		}	// End else
		}	// End if bounds == null
	
        return bounds;
	}
	
	/**
	 * getNearestDataPt 
	 * @param pt
	 * @return hec.geometry.WorldPt
	 */
	public WorldPt getNearestDataPt(WorldPt pt) 
	{		
		// The search returns null when no times are loaded.
		if (times == null || times.length == 0)
			return null;
		
		double x1,y1,x2,y2,cx,cy,dx,dy;
		x1 = y1 = x2 = y2 = cx = cy = dx = dy = -1;
		double dist = Double.POSITIVE_INFINITY;
		double distx;
		double disty;
		double temp;
		// Determine nearest data pt
		WorldPt nearestPt = null;		
		
		for (int i = 0; i < times.length; ++i)
		{			
			// One WorldPt is made on the first pass and then reused through init for each closer
			// point.
			if (nearestPt == null)
			{
				nearestPt = new WorldPt(times[0], ydata[0]);	
			}
			
			x1 = times[i];
			y1 = ydata[i];
			
			distx = pt.e - x1;
			disty = pt.n - y1;
			
			// An exact hit returns the caller's own pt object rather than a new point.
			if (distx == 0.0 && disty == 0.0)
			{
				return pt;
			}
			else
			{
				// Minutes and y units are compared unscaled. For example, from (100,5) the point
				// (90,5) at distance 10 beats (100,20) at distance 15.
				temp = Math.sqrt(distx*distx + disty*disty);
				if (temp < dist)
				{
					dist = temp;
					nearestPt.init(x1, y1);
				}				
			}
		}
		return nearestPt;
	}
	
	/**
	 * equals 
	 * @param obj
	 * @return boolean
	 */
	public boolean equals(Object obj) {
		if (this == obj)
		{
			return true;
		}
		else
		if (!(obj instanceof TimeSeriesDataSetBase))
		{
			return false;
		}
		else
		{
			
			// Two data sets are equal when their names match ignoring case and the container file
			// name and full name match exactly.
			TimeSeriesDataSetBase t = (TimeSeriesDataSetBase)obj;
			return t.getName().equalsIgnoreCase(this.getName()) && t._timeSeries.fileName.equals(_timeSeries.fileName)
				&& t._timeSeries.fullName.equals(_timeSeries.fullName);
		}
	}
	
}
