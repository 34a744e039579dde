/*
 * Reads a set of member records from one DSS file and time window, puts them on the first member's
 * times, and adds five statistics curves after them. ydata holds the members in read order and
 * then the statistics, and _dssCollectionArray holds the same curves as containers. Reading
 * happens once, on the first call to load or to a value getter, and ends with a "reset data"
 * notice to observers.
 */
package hec.gfx2d;

import hec.csinterface.BaseDSSManager;
import hec.data.Parameter;
import hec.io.DSSIdentifier;
import hec.io.TimeSeriesContainer;

import java.util.ArrayList;
import java.util.List;

import rma.util.RMAConst;

/**
 * The members of a DSS time series collection plotted together, followed by five statistics
 * curves computed at each time over the members: the maximum, minimum, mean and the mean plus and
 * minus one standard deviation. A statistics curve is found by counting back from the curve count:
 * getCurveCount() - MAX is the maximum.
 */
public class SimpleDSSTimeSeriesCollection extends SimpleDSSData implements G2dObject
{
	/**
	 * Offsets counted back from the curve count: with 3 members there are 8 curves, so the maximum
	 * is curve 8 - 5 = 3 and SD1N is curve 7.
	 */
	public static final int MAX = 5;
	public static final int MIN = 4;
	public static final int MEAN = 3;
	public static final int SD1P = 2;
	public static final int SD1N = 1;

	/** the member records, then the statistics curves */
	public List<TimeSeriesContainer> _dssCollectionArray = new ArrayList<TimeSeriesContainer>();
	public int[] tdata = null;
	public double[][] ydata = null;
	/** the pathnames of the members to read */
	protected List<String> _members;
	boolean _loaded = false;

	public SimpleDSSTimeSeriesCollection(BaseDSSManager manager, DSSIdentifier dssId, List<String> members)
	{
		super(manager, dssId);
		_members = members;
		name = dssId != null ? dssId.getDSSPath() : "";
		xunits = "Minutes";
		_xAxisType = 1;
	}

	public int getCurveCount()
	{
		return ydata == null ? 0 : ydata.length;
	}

	/**
	 * Reads every member on the first member's times and computes the statistics curves.
	 */
	public void load()
	{
		if (_loaded || _dssManager == null || _dssId == null || _members == null)
		{
			return;
		}
		List<TimeSeriesContainer> read = new ArrayList<TimeSeriesContainer>();
		for (int i = 0; i < _members.size(); i++)
		{
			// Each member gets the collection's file and time window with its own pathname.
			DSSIdentifier id = new DSSIdentifier();
			id.setFileName(_dssId.getFileName());
			id.setDSSPath(_members.get(i));
			id.setTimeWindow(_dssId.getTimeWindow());
			try
			{
				TimeSeriesContainer tsc = _dssManager.readTS(id, false);
				// A member that fails to read or lacks times or values is left out, so m counts
				// only the members read.
				if (tsc != null && tsc.times != null && tsc.values != null)
				{
					read.add(tsc);
				}
			}
			catch (Exception e)
			{
				System.out.println("SimpleDSSTimeSeriesCollection: cannot read " + _members.get(i) + ": " + e);
			}
		}
		if (read.isEmpty())
		{
			// With nothing read _loaded stays false, so a later call tries again.
			return;
		}
		TimeSeriesContainer first = read.get(0);
		// The first member's times are the time axis; other members are sampled at those times
		// only.
		tdata = first.times;
		int n = tdata.length;
		int m = read.size();
		// m member rows plus five statistics rows, each n long.
		ydata = new double[m + MAX][n];
		for (int i = 0; i < m; i++)
		{
			TimeSeriesContainer tsc = read.get(i);
			for (int j = 0; j < n; j++)
			{
				ydata[i][j] = valueAt(tsc, tdata[j]);
			}
		}
		String[] statNames = {"Maximum", "Minimum", "Mean", "Mean + 1 SD", "Mean - 1 SD"};
		for (int j = 0; j < n; j++)
		{
			double max = Double.NEGATIVE_INFINITY;
			double min = Double.POSITIVE_INFINITY;
			double sum = 0.;
			double sum2 = 0.;
			int count = 0;
			for (int i = 0; i < m; i++)
			{
				double v = ydata[i][j];
				// Undefined values, including times a member lacks, are left out of the
				// statistics.
				if (!RMAConst.isValidValue(v))
				{
					continue;
				}
				max = Math.max(max, v);
				min = Math.min(min, v);
				sum += v;
				sum2 += v * v;
				count++;
			}
			double mean = count > 0 ? sum / count : RMAConst.UNDEF_DOUBLE;
			// Sample standard deviation from the running sums; example: values 1, 2, 3 give sum 6
			// and sum2 14, so (14 - 36 / 3) / 2 = 1, sd 1 and mean 2. With one value sd is 0, and
			// the max with 0 keeps a slightly negative rounding result out of sqrt.
			double sd = count > 1 ? Math.sqrt(Math.max(0., (sum2 - sum * sum / count) / (count - 1))) : 0.;
			// m + MAX - MAX is row m, so the rows after the members hold maximum, minimum, mean,
			// mean + SD and mean - SD, the order of statNames.
			ydata[m + MAX - MAX][j] = count > 0 ? max : RMAConst.UNDEF_DOUBLE;
			ydata[m + MAX - MIN][j] = count > 0 ? min : RMAConst.UNDEF_DOUBLE;
			ydata[m + MAX - MEAN][j] = mean;
			ydata[m + MAX - SD1P][j] = count > 0 ? mean + sd : RMAConst.UNDEF_DOUBLE;
			ydata[m + MAX - SD1N][j] = count > 0 ? mean - sd : RMAConst.UNDEF_DOUBLE;
		}
		// The containers are rebuilt in the same row order as ydata.
		_dssCollectionArray.clear();
		_dssCollectionArray.addAll(read);
		for (int s = 0; s < MAX; s++)
		{
			TimeSeriesContainer stat = new TimeSeriesContainer();
			// Each statistics container shares tdata and its own ydata row, and takes units,
			// parameter and type from the first member.
			stat.times = tdata;
			stat.values = ydata[m + s];
			stat.numberValues = n;
			stat.units = first.units;
			stat.parameter = first.parameter;
			stat.type = first.type;
			stat.fullName = statNames[s];
			stat.location = statNames[s];
			_dssCollectionArray.add(stat);
		}
		yunits = first.units;
		try
		{
			int pid = new Parameter(first.parameter).getParameterId();
			if (pid != -1)
			{
				setYParameterId(pid);
			}
		}
		catch (Exception e)
		{
			// an unknown parameter keeps the raw units
		}
		if (first.timeZoneID != null && first.timeZoneID.length() > 0)
		{
			// Whole hours from the millisecond offset, as for a single series.
			setGmtOffset(first.timeZoneRawOffset / 3600000);
		}
		_loaded = true;
		bounds = null;
		setChanged();
		notifyObservers("reset data");
	}

	/**
	 * The member's value at the time, or undefined when the member has no value then.
	 */
	static double valueAt(TimeSeriesContainer tsc, int time)
	{
		// Binary search over the member's times, which must be ascending; only an exact match
		// returns a value.
		int lo = 0;
		int hi = Math.min(tsc.times.length, tsc.values.length) - 1;
		while (lo <= hi)
		{
			int mid = (lo + hi) >>> 1;
			if (tsc.times[mid] < time)
			{
				lo = mid + 1;
			}
			else if (tsc.times[mid] > time)
			{
				hi = mid - 1;
			}
			else
			{
				return tsc.values[mid];
			}
		}
		return RMAConst.UNDEF_DOUBLE;
	}

	public int getXAxisType()
	{
		return 1;
	}

	public String getXAxisName()
	{
		return "Minutes";
	}

	public String getYAxisName()
	{
		if (getYParameterId() != -1 && useDisplayUnits())
		{
			return Parameter.getParamString(getYParameterId()) + " (%S)";
		}
		return yunits;
	}

	public double[] getXValues()
	{
		load();
		if (tdata == null)
		{
			return null;
		}
		double[] x = new double[tdata.length];
		for (int i = 0; i < x.length; i++)
		{
			x[i] = tdata[i];
		}
		return x;
	}

	public double[] getYValues(int idx)
	{
		load();
		// An index out of range returns null.
		if (ydata == null || idx < 0 || idx >= ydata.length)
		{
			return null;
		}
		return ydata[idx];
	}
}
