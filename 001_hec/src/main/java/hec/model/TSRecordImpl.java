/*
 * Implements TSRecord over a DSS file. The descriptive fields are serialized; the window, the step
 * arrays and the read container are transient and rebuilt by initialize and the loads. initialize
 * allocates a step-value array and a matching array of step times in minutes. readRawTSData fills
 * _tsc from the file over a padded window, and loadTSData resamples those raw values onto the step
 * times. _tsc may share its arrays with _times and _tsContainer, so a change through one shows in
 * the other.
 */
package hec.model;

import hec.heclib.dss.HecTimeSeries;
import hec.heclib.util.HecTime;
import hec.heclib.util.doubleArrayContainer;
import hec.io.TimeSeriesContainer;

import java.io.Serializable;
import java.util.Arrays;

import rma.util.RMAConst;
import rma.util.RMAIO;
import hec.csinterface.RmiWorkspace;

/**
 * A time series record of a data set kept in a DSS file. For a compute it is initialized to
 * the steps of the compute window; loading reads the record and puts its values at the steps:
 * instantaneous values are interpolated linearly, period average values are averaged over
 * (or taken for) each step's period, and period cumulative values are summed over each step's
 * period. Subclasses decide, through the protected checks, which data types and variables are
 * accepted and whether the values put at the steps are written back.
 */
public class TSRecordImpl implements TSRecord, Serializable, Cloneable
{
	private static final long serialVersionUID = 1L;

	protected String _name;
	protected String _paramName;
	/**
	 * -1 until a constructor gives the variable.
	 */
	protected int _varId = -1;
	protected String _dssFilename;
	protected String _dssPathname;
	protected String _units = "";
	/** the data type, such as "INST-VAL", "PER-AVER" or "PER-CUM" */
	protected String _unitsType = "";
	protected int _inputDataPos;
	/**
	 * Null after deserialization until TSDataSet.init sets it; getFullPath and the output file
	 * lookup need it.
	 */
	protected transient TSDataSet _tsDataSet;
	protected transient RunTimeWindow _window;
	/**
	 * _tsContainer.array and _times run in parallel: index i is step i in both.
	 */
	protected transient doubleArrayContainer _tsContainer;
	protected transient int[] _times;
	/**
	 * After a read it holds the raw file data; getTimeSeriesContainer and loadRawTSData can point
	 * it at the step arrays instead.
	 */
	protected transient TimeSeriesContainer _tsc;

	protected TSRecordImpl()
	{
	}

	public TSRecordImpl(TSDataSet dataSet, int variableId)
	{
		_tsDataSet = dataSet;
		_varId = variableId;
	}

	/**
	 * A copy of the record's description (not of its values) in the same data set.
	 */
	public TSRecordImpl(TSRecordImpl record)
	{
		_name = record._name;
		_paramName = record._paramName;
		_varId = record._varId;
		_dssFilename = record._dssFilename;
		_dssPathname = record._dssPathname;
		_units = record._units;
		_unitsType = record._unitsType;
		_inputDataPos = record._inputDataPos;
		_tsDataSet = record._tsDataSet;
		// The step arrays and the window are not copied, so the copy must be initialized before
		// loadTSData succeeds.
		if (record._tsc != null)
		{
			_tsc = (TimeSeriesContainer) record._tsc.clone();
		}
	}

	void setTSDataSet(TSDataSet dataSet)
	{
		_tsDataSet = dataSet;
	}

	public String getName()
	{
		return _name;
	}

	public void setName(String name)
	{
		_name = name;
	}

	public String getParamName()
	{
		return _paramName;
	}

	public void setParamName(String paramName)
	{
		_paramName = paramName;
	}

	public int getVariableId()
	{
		return _varId;
	}

	public String getDSSFilename()
	{
		return _dssFilename;
	}

	public void setDSSFilename(String fileName)
	{
		_dssFilename = fileName;
		// Keeps an existing container naming the same file.
		if (_tsc != null)
		{
			_tsc.fileName = fileName;
		}
	}

	public String getDSSPathname()
	{
		return _dssPathname;
	}

	public void setDSSPathname(String pathName)
	{
		_dssPathname = pathName;
		if (_tsc != null)
		{
			_tsc.fullName = pathName;
		}
	}

	public int getInputDataPos()
	{
		return _inputDataPos;
	}

	public void setInputDataPos(int position)
	{
		_inputDataPos = position;
	}

	public String getUnits()
	{
		return _units;
	}

	public void setUnits(String units)
	{
		_units = units;
	}

	public void setUnitsType(String type)
	{
		_unitsType = type;
	}

	public boolean initialize(RunTimeWindow window)
	{
		_window = window;
		// One slot more than the step count, so both ends of the window get a value: 24 hourly
		// steps give 25 slots for steps 0 to 24. A negative count gives empty arrays.
		int n = window.getNumSteps() + 1;
		double[] values = new double[Math.max(0, n)];
		// Steps that loading cannot fill keep the undefined value.
		Arrays.fill(values, RMAConst.UNDEF_DOUBLE);
		_tsContainer = new doubleArrayContainer(values);
		_times = new int[values.length];
		for (int i = 0; i < _times.length; i++)
		{
			// These minute times are what raw times are compared against in valueAt and what bound
			// each step's period.
			_times[i] = (int) window.getTimeAtStep(i).getMinutes();
		}
		return true;
	}

	public double[] getTSArray()
	{
		return _tsContainer == null ? null : _tsContainer.array;
	}

	public doubleArrayContainer getTSContainer()
	{
		return _tsContainer;
	}

	public int[] getTimeArray()
	{
		return _times;
	}

	public double getValue(int step)
	{
		// Out-of-range steps and uninitialized records give the undefined value instead of
		// throwing.
		if (_tsContainer == null || step < 0 || step >= _tsContainer.array.length)
		{
			return RMAConst.UNDEF_DOUBLE;
		}
		return _tsContainer.array[step];
	}

	public TimeSeriesContainer getTimeSeriesContainer()
	{
		if (_tsc == null)
		{
			_tsc = new TimeSeriesContainer();
			_tsc.fullName = _dssPathname;
			_tsc.fileName = _dssFilename;
			_tsc.units = _units;
			_tsc.type = _unitsType;
			// a record of the window's steps holds their times and values (a hotstart saves and
			// restores them through it)
			_tsc.times = _times;
			_tsc.numberValues = _times == null ? 0 : _times.length;
		}
		// The values are linked again only while the container still holds the step times; once a
		// read has put the file's times in it, its values are left as read.
		if (_tsContainer != null && _tsc.times == _times)
		{
			// a container holding the steps gives their values, even after a caller put other
			// values (a plot's limit line) in it
			_tsc.values = _tsContainer.array;
		}
		return _tsc;
	}

	/**
	 * @return true when period cumulative data is accepted for the record's variable
	 */
	protected boolean isEvapData()
	{
		return true;
	}

	/**
	 * @return true when period cumulative data is spread over the steps by amount
	 */
	protected boolean shouldInterpEvapData()
	{
		return false;
	}

	/**
	 * @return true when the record is an input whose step values may be written back
	 */
	protected boolean isInputData()
	{
		return false;
	}

	/**
	 * @return true when the step values of an input record are written to the data set's
	 * output file
	 */
	protected boolean writeInterpolatedInputData()
	{
		return false;
	}

	/**
	 * @return true when values are put at the steps by their data type; false takes only the
	 * values at the steps' own times
	 */
	protected boolean doInterpolations()
	{
		return true;
	}

	private boolean readRawTSData()
	{
		// Without a file and a pathname, nothing is read and the DSS library is not touched.
		if (_dssFilename == null || _dssPathname == null)
		{
			return false;
		}
		// Reuses the cached container, so the read replaces whatever it held, including a link to
		// the step arrays.
		TimeSeriesContainer tsc = getTimeSeriesContainer();
		tsc.fullName = _dssPathname;
		// Only the container gets the resolved path; _dssFilename keeps the name as given.
		tsc.fileName = getFullPath(_dssFilename);
		HecTimeSeries dss = new HecTimeSeries(tsc.fileName);
		if (_window != null)
		{
			// one step (at least a day) more on each side so that the edge steps can be
			// interpolated
			int pad = Math.max(_window.getTimeStepMinutes(), 1440);
			HecTime start = new HecTime(_window.getLookbackTime());
			start.subtractMinutes(pad);
			HecTime end = new HecTime(_window.getEndTime());
			end.addMinutes(pad);
			dss.setTimeWindow(start, end);
		}
		// Any nonzero status from the read counts as a failure.
		if (dss.read(tsc, false) != 0)
		{
			return false;
		}
		// Units and data type from the file replace the configured ones only when they are not
		// empty; the type then picks the resampling in loadTSData.
		if (tsc.units != null && tsc.units.length() > 0)
		{
			_units = tsc.units;
		}
		if (tsc.type != null && tsc.type.length() > 0)
		{
			_unitsType = tsc.type;
		}
		return true;
	}

	/**
	 * Reads the record; a record with a window (initialized again when unloaded) takes the values
	 * at the steps' own times, and its container then holds the steps, sharing their values, so an
	 * edit of one is an edit of both.
	 */
	public boolean loadRawTSData()
	{
		if (!readRawTSData())
		{
			return false;
		}
		// An unloaded record that still has a window is set up again; with no window, the raw data
		// stays as read and is not mapped to steps.
		if (_tsContainer == null && _window != null)
		{
			initialize(_window);
		}
		if (_tsContainer != null && _times != null && _tsc.times != null && _tsc.values != null)
		{
			// n guards against times and values arrays of different lengths.
			int n = Math.min(_tsc.times.length, _tsc.values.length);
			for (int i = 0; i < _times.length && i < _tsContainer.array.length; i++)
			{
				// Only exact time matches are taken, with no interpolation, so a step with no raw
				// value at its time becomes undefined.
				_tsContainer.array[i] = valueAt(_tsc.times, _tsc.values, n, _times[i]);
			}
			// From here the container describes the steps and shares their arrays.
			_tsc.times = _times;
			_tsc.values = _tsContainer.array;
			_tsc.numberValues = _times.length;
		}
		return true;
	}

	public boolean loadTSData()
	{
		// Needs initialize first; the overload with start and end times does that itself.
		if (_window == null || _tsContainer == null)
		{
			return false;
		}
		if (!readRawTSData())
		{
			return false;
		}
		// Checked after the read, because the data type may come from the file.
		if ("PER-CUM".equalsIgnoreCase(_unitsType) && !isEvapData())
		{
			return false;
		}
		int[] rawTimes = _tsc.times == null ? new int[0] : _tsc.times;
		double[] rawValues = _tsc.values == null ? new double[0] : _tsc.values;
		// numberValues limits the count only when positive; otherwise the shorter of the two
		// arrays does.
		int n = Math.min(Math.min(rawTimes.length, rawValues.length), _tsc.numberValues > 0 ? _tsc.numberValues : rawTimes.length);
		double[] out = _tsContainer.array;
		// Each step's period is (t - dt, t]: with an hourly step, step time 120 covers (60, 120].
		// The period of step 0 begins before the window starts, which the padded read covers.
		int dt = _window.getTimeStepMinutes();
		for (int i = 0; i < out.length; i++)
		{
			int t = _times[i];
			// The order of the cases matters. Turning interpolation off overrides the data type.
			// PER-CUM is summed only when shouldInterpEvapData agrees; otherwise it starts with
			// "PER" and is averaged like PER-AVER.
			if (!doInterpolations())
			{
				out[i] = valueAt(rawTimes, rawValues, n, t);
			}
			else if ("PER-CUM".equalsIgnoreCase(_unitsType) && shouldInterpEvapData())
			{
				out[i] = cumulative(rawTimes, rawValues, n, t - dt, t);
			}
			else if (_unitsType != null && _unitsType.toUpperCase().startsWith("PER"))
			{
				out[i] = periodAverage(rawTimes, rawValues, n, t - dt, t);
			}
			else
			{
				out[i] = instantaneous(rawTimes, rawValues, n, t);
			}
		}
		// Writing back needs both checks to pass and an output file on the data set. Its result is
		// not checked, so the load still reports success.
		if (isInputData() && writeInterpolatedInputData())
		{
			String outFile = _tsDataSet == null ? null : _tsDataSet.getOutputDSSFilename();
			if (outFile != null)
			{
				write(outFile);
			}
		}
		return true;
	}

	/**
	 * Sets the record up for the steps from the start to the end time (the time step, and a
	 * lookback before the start, are those of the window the record or its data set has) and
	 * loads it.
	 */
	public boolean loadTSData(HecTime start, HecTime end)
	{
		if (start == null || end == null || !start.isDefined() || !end.isDefined())
		{
			return false;
		}
		// The record's own window comes first, then the data set's. It is copied, so the shared
		// window keeps its times.
		RunTimeWindow base = _window != null ? _window : (_tsDataSet == null ? null : _tsDataSet.getRunTimeWindow());
		RunTimeWindow window = base == null ? new RunTimeWindow() : new RunTimeWindow(base);
		HecTime lookback = new HecTime(window.getLookbackTime());
		window.setStartTime(start);
		window.setEndTime(end);
		// The base lookback is kept only when it is defined and not after the new start: a
		// lookback of Jan 1 with a start of Jan 3 stays, and a lookback after the start becomes
		// the start.
		if (base == null || !lookback.isDefined() || lookback.greaterThan(start))
		{
			lookback = start;
		}
		window.setLookbackTime(lookback);
		// Initializing replaces the step arrays, so earlier step values are lost.
		if (!initialize(window))
		{
			return false;
		}
		return loadTSData();
	}

	private static double valueAt(int[] times, double[] values, int n, int t)
	{
		// Linear scan; the first exact time match wins.
		for (int k = 0; k < n; k++)
		{
			if (times[k] == t)
			{
				return values[k];
			}
		}
		return RMAConst.UNDEF_DOUBLE;
	}

	private static double instantaneous(int[] times, double[] values, int n, int t)
	{
		// Assumes ascending times. An exact match is returned as it is; otherwise the value is
		// interpolated between the bracketing raw values. Raw values 10 at 60 and 20 at 120 give
		// 15 at t = 90. Times before the first or after the last raw value, or an undefined
		// neighbor, give the undefined value.
		for (int k = 0; k < n; k++)
		{
			if (times[k] == t)
			{
				return values[k];
			}
			if (times[k] > t)
			{
				if (k == 0 || !RMAConst.isValidValue(values[k]) || !RMAConst.isValidValue(values[k - 1]))
				{
					return RMAConst.UNDEF_DOUBLE;
				}
				double f = (double) (t - times[k - 1]) / (times[k] - times[k - 1]);
				return values[k - 1] + f * (values[k] - values[k - 1]);
			}
		}
		return RMAConst.UNDEF_DOUBLE;
	}

	/**
	 * @return the average of the values whose periods end in (t0, t1], or the value of the
	 * period that holds (t0, t1] when the data is coarser than the step
	 */
	private static double periodAverage(int[] times, double[] values, int n, int t0, int t1)
	{
		double sum = 0.0;
		int count = 0;
		// Assumes ascending times, because the scan stops at the first time at or past t1. Raw
		// values 1, 2, 3 and 4 at 15, 30, 45 and 60 over (0, 60] average to 2.5.
		for (int k = 0; k < n; k++)
		{
			if (times[k] > t0 && times[k] <= t1 && RMAConst.isValidValue(values[k]))
			{
				sum += values[k];
				count++;
			}
			if (times[k] >= t1)
			{
				// Coarser data: raw values at 0 and 1440 with 7 at 1440 give 7 for the step (540,
				// 600], since the period ending at 1440 holds it. When the first raw time is
				// already past t1, no period is known to hold the step.
				if (count == 0)
				{
					return times[k] > t1 && k == 0 ? RMAConst.UNDEF_DOUBLE : values[k];
				}
				break;
			}
		}
		// When the data ends before t1, the values found are averaged, or the result is undefined
		// if there were none.
		return count == 0 ? RMAConst.UNDEF_DOUBLE : sum / count;
	}

	/**
	 * @return the amount of (t0, t1], from amounts each over the period before its time, in
	 * proportion to the overlap
	 */
	private static double cumulative(int[] times, double[] values, int n, int t0, int t1)
	{
		double sum = 0.0;
		boolean found = false;
		// Raw value k covers (times[k-1], times[k]], so the first raw value, whose start is not
		// known, is never used. A value of 12 over (0, 360] gives 2 to the step (60, 120], its 60
		// of 360 minutes.
		for (int k = 1; k < n; k++)
		{
			int p0 = times[k - 1];
			int p1 = times[k];
			int lo = Math.max(p0, t0);
			int hi = Math.min(p1, t1);
			if (hi > lo && RMAConst.isValidValue(values[k]))
			{
				sum += values[k] * (hi - lo) / (double) (p1 - p0);
				found = true;
			}
		}
		return found ? sum : RMAConst.UNDEF_DOUBLE;
	}

	private boolean write(String fileName)
	{
		// Needs an initialized record and a pathname.
		if (_tsContainer == null || _times == null || _dssPathname == null)
		{
			return false;
		}
		TimeSeriesContainer tsc = new TimeSeriesContainer();
		tsc.fullName = _dssPathname;
		tsc.fileName = getFullPath(fileName);
		// A snapshot of the step times and values is written.
		tsc.times = _times.clone();
		tsc.values = _tsContainer.array.clone();
		tsc.numberValues = tsc.values.length;
		// An empty record writes start and end times of 0.
		tsc.startTime = tsc.numberValues > 0 ? tsc.times[0] : 0;
		tsc.endTime = tsc.numberValues > 0 ? tsc.times[tsc.numberValues - 1] : 0;
		// The interval is the window's step, or 0 without a window.
		tsc.interval = _window == null ? 0 : _window.getTimeStepMinutes();
		tsc.units = _units;
		tsc.type = _unitsType;
		// A zero status is success.
		return new HecTimeSeries(tsc.fileName).write(tsc) == 0;
	}

	/**
	 * @return the DSS file name, a relative one resolved against the workspace of the data set
	 */
	private String getFullPath(String fileName)
	{
		// The name is resolved only when the workspace's remote object is an RmiWorkspace;
		// otherwise, or when the remote call fails, it is returned as given.
		if (_tsDataSet == null || _tsDataSet.getWorkspace() == null
			|| !(_tsDataSet.getWorkspace().getRemote() instanceof RmiWorkspace))
		{
			return fileName;
		}
		try
		{
			return RMAIO.makeAbsolutePath(((RmiWorkspace) _tsDataSet.getWorkspace().getRemote()).getWorkspacePath(), fileName);
		}
		catch (java.rmi.RemoteException e)
		{
			return fileName;
		}
	}

	public boolean writeTSData()
	{
		// Writes the step values, not the raw record, to the record's own file.
		return _dssFilename != null && write(_dssFilename);
	}

	public void unloadTSData()
	{
		// The description and the window stay, so the record can be initialized and loaded again.
		_tsContainer = null;
		_times = null;
		_tsc = null;
	}

	public Object clone()
	{
		try
		{
			// super.clone shares the window and the data set; the step arrays and the container
			// are copied, so the copy's values can change on their own.
			TSRecordImpl copy = (TSRecordImpl) super.clone();
			copy._tsc = _tsc == null ? null : (TimeSeriesContainer) _tsc.clone();
			copy._tsContainer = _tsContainer == null ? null : new doubleArrayContainer(_tsContainer.array.clone());
			copy._times = _times == null ? null : _times.clone();
			return copy;
		}
		catch (CloneNotSupportedException e)
		{
			// Cannot occur, since the class implements Cloneable.
			throw new InternalError(e.toString());
		}
	}

	public String toString()
	{
		return _name + " " + _paramName;
	}
}
