/*
 * Holds one vertical profile as paired float arrays, x for elevations and y for values, along with
 * a time, parameter, units, a short id and a segment id. Every setter copies its input into new
 * float arrays, narrowing doubles to float.
 */
package hec.rss.plugins.w2.model;

import hec.heclib.util.HecTime;

public class VerticalProfileDataRecord
{
	private String _units;
	private String _parameter;
	private String _userLabel;
	private String _shortId;
	private String _segmentName;
	
	public static final String USER_LABEL = "User Label:";
	public HecTime _hecTime;
	public int time;
	public int numberPoints;
	float[] _xdata, _ydata;
	
	
	public VerticalProfileDataRecord()
	{
	}

	/**
	 * Both arrays are allocated with npts zeros.
	 */
	public VerticalProfileDataRecord(int npts)
	{
		_xdata = new float[npts];
		_ydata = new float[npts];
	}
	
	/**
	 * Copies the first npts entries of each array; either array shorter than npts throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public boolean setArrays(int npts, double[] elev, double[] values)
	{
		_xdata = new float[npts];
		_ydata = new float[npts];
		for (int i=0; i<npts; i++)
		{
			_xdata[i] = (float)elev[i];
			_ydata[i] = (float)values[i];
		}
		
		return true;
	}
	
	public boolean setArrays(int npts, float[] elev, float[] values)
	{
		_xdata = new float[npts];
		_ydata = new float[npts];
		for (int i=0; i<npts; i++)
		{
			_xdata[i] = elev[i];
			_ydata[i] = values[i];
		}
		
		return true;
	}

	/**
	 * The internal array is returned directly, so changes to it change this record.
	 */
	public float[] getXData()
	{
		return _xdata;
	}
	public float[] getYData()
	{
		return _ydata;
	}
	
	public void setTime(HecTime hecTime)
	{
		_hecTime = hecTime;
	}
	public HecTime getTime()
	{
		return _hecTime;
	}
	
	/**
	 * Counts x points only; y can have a different length after setYArray.
	 */
	public int getNumberOfValues()
	{
		if (_xdata == null)
			return 0;
		else
			return _xdata.length;
	}
	public float[] getParameterBounds(String parameter)
	{
		// fixed placeholder bounds; the parameter is not used
		float[] bounds = new float[2];
		bounds[0] = 1f;
		bounds[1] = 2f;
		return bounds;
	}
	
	public float getYMin()
	{
		// The scan starts at 1e10, so an empty array returns 1e10; _ydata must be non-null.
		float ymin = 1e10f;
		for (int i= 0; i < _ydata.length; i++)
		{
			if (_ydata[i] <  ymin)
				ymin = _ydata[i];
		}
		return ymin;
	}
	
	public float getYMax()
	{
		// The scan starts at -1e10, so an empty array returns -1e10; _ydata must be non-null.
		float ymax = -1e10f;
		for (int i= 0; i < _ydata.length; i++)
		{
			if (_ydata[i] >  ymax)
				ymax = _ydata[i];
		}
		return ymax;
	}
	public void setParameterName(String param)
	{
		_parameter = param;
	}
	
	public String getParameterName()
	{
		return _parameter;
	}

	public void setUnits(String units)
	{
		_units = units;
	}

	public String getUnits()
	{
		return _units;
	}
	public void setShortId(String shortId)
	{
		_shortId = shortId;
	}
	public String getShortId()
	{
		return _shortId;
	}
	public void setSegmentId(String segId)
	{
		_segmentName = segId;
	}
	public String getSegmentId()
	{
		return _segmentName;
	}
	
	/**
	 * Replaces only the x array, sized from the input.
	 */
	public boolean setXArray(double[] xarray)
	{
		int npts = xarray.length;
		_xdata = new float[xarray.length];
		for (int i = 0; i < npts; i++)
			_xdata[i] = (float)xarray[i];
		return true;
	}
	
	public boolean setYArray(double[] yarray)
	{
		int npts = yarray.length;
		_ydata= new float[yarray.length];
		for (int i = 0; i < npts; i++)
			_ydata[i] = (float)yarray[i];
		return true;
	}
}
