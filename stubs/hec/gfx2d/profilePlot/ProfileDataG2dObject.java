package hec.gfx2d.profilePlot;

import hec.geometry.WorldPt;
import hec.geometry.WorldRect;
import hec.gfx2d.G2dData;
import hec.gfx2d.G2dObject;
import hec.heclib.util.HecTime;

import rma.util.RMAConst;

/**
 * Stands in for the plot library's profile plot data: one profile of a ProfileDataRecords series at
 * a time, the one of the current time step, as a curve of a plot. For type 1 records the profile's
 * x data run along the vertical axis.
 */
public class ProfileDataG2dObject extends G2dData implements G2dObject
{
	protected ProfileDataRecords _rec;
	protected String _parameter;
	protected float[] _profx;
	protected float[] _profy;
	protected WorldRect _bounds;
	protected int _timeStep;

	public ProfileDataG2dObject(ProfileDataRecords rec, String runName)
	{
		this(rec, runName, 0);
	}

	public ProfileDataG2dObject(ProfileDataRecords rec, String runName, int timeStepStart)
	{
		super();
		_rec = rec;
		name = runName;
		_parameter = rec.getParameterName();
		setTimeStep(timeStepStart);
	}

	public ProfileDataRecords getProfileRecords()
	{
		return _rec;
	}

	public int getTimeStepCount()
	{
		return _rec.getRecordCount();
	}

	public int getTimeStep()
	{
		return _timeStep;
	}

	/**
	 * Makes the profile of time step i the one drawn; steps outside the records are ignored.
	 */
	public void setTimeStep(int i)
	{
		if (i < 0 || i >= _rec.getRecordCount())
		{
			return;
		}
		_timeStep = i;
		_profx = _rec.getXData(i);
		_profy = _rec.getYData(i, _parameter);
		fireDataChanged();
	}

	public HecTime getTime()
	{
		return _rec.getTime(_timeStep);
	}

	@Override
	public String getName()
	{
		HecTime time = _rec.getRecordCount() > 0 ? getTime() : null;
		return time == null ? name : name + " " + time.dateAndTime();
	}

	@Override
	public int getCurveCount()
	{
		return (_profx == null || _profy == null) ? 0 : 1;
	}

	@Override
	public double[] getXValues()
	{
		return toDouble(_rec.getType() == 1 ? _profy : _profx);
	}

	@Override
	public double[] getYValues(int idx)
	{
		return idx == 0 ? toDouble(_rec.getType() == 1 ? _profx : _profy) : null;
	}

	@Override
	public void load()
	{
		if (_profx == null || _profy == null)
		{
			setTimeStep(_timeStep);
		}
	}

	@Override
	public void unload()
	{
		_profx = null;
		_profy = null;
	}

	/**
	 * The extent of the valid points of the current profile, cached on first use.
	 */
	@Override
	public WorldRect getBounds()
	{
		double[] x = getXValues();
		double[] y = getYValues(0);
		if (x == null || y == null)
		{
			return null;
		}
		if (_bounds == null)
		{
			WorldRect bounds = null;
			for (int i = 0; i < Math.min(x.length, y.length); i++)
			{
				if (!RMAConst.isValidValue(x[i]) || !RMAConst.isValidValue(y[i]))
				{
					continue;
				}
				if (bounds == null)
				{
					bounds = new WorldRect();
					bounds.w = bounds.e = x[i];
					bounds.s = bounds.n = y[i];
				}
				bounds.w = Math.min(bounds.w, x[i]);
				bounds.e = Math.max(bounds.e, x[i]);
				bounds.s = Math.min(bounds.s, y[i]);
				bounds.n = Math.max(bounds.n, y[i]);
			}
			_bounds = bounds;
		}
		return _bounds;
	}

	private static double[] toDouble(float[] values)
	{
		if (values == null)
		{
			return null;
		}
		double[] d = new double[values.length];
		for (int i = 0; i < values.length; i++)
		{
			d[i] = values[i];
		}
		return d;
	}
}
