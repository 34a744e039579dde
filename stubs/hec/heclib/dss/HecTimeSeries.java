/*
 * Stand-in for the hec library's hec.heclib.dss.HecTimeSeries: writes time series containers to the
 * record store and reads them back, by the container's pathname (fullName) and file (fileName, or
 * the manager's file when the container names none).
 *
 * A read covers, in this order of choice: everything when setRetrieveAllTimes(true); else the
 * manager's time window; else the container's startTime to endTime when they make a window; else
 * everything. A regular series comes back at every step of the window, missing values where none
 * were written.
 */
package hec.heclib.dss;

import hec.heclib.util.HecTime;
import hec.io.TimeSeriesContainer;
import hec.lang.DSSPathString;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Vector;

public class HecTimeSeries extends HecDataManager
{
	private boolean _retrieveAllTimes;

	public HecTimeSeries()
	{
	}

	public HecTimeSeries(String fileName)
	{
		super(fileName);
	}

	public void setRetrieveAllTimes(boolean all)
	{
		_retrieveAllTimes = all;
	}

	/**
	 * Writes the container's values at its times (or, for a regular series given without times,
	 * at the steps from its startTime), replacing values already stored at those times.
	 * @return 0 when written, -1 when not
	 */
	public int write(TimeSeriesContainer tsc)
	{
		if (tsc == null || tsc.fullName == null || tsc.values == null)
		{
			error("nothing to write");
			return -1;
		}
		RecordFile rf = recordFile(tsc.fileName);
		String[] parts = DSSPathString.parsePathname(tsc.fullName);
		if (rf == null || parts == null)
		{
			error("no file or no valid pathname for " + tsc.fullName);
			return -1;
		}
		int count = tsc.numberValues > 0 ? Math.min(tsc.numberValues, tsc.values.length) : tsc.values.length;
		int[] times = tsc.times;
		if (times == null || times.length < count)
		{
			if (TimeSeriesRecord.intervalMinutes(parts[4]) <= 0 || tsc.startTime == HecTime.UNDEFINED_TIME)
			{
				error("no times for " + tsc.fullName);
				return -1;
			}
			times = new int[count];
			int t = TimeSeriesRecord.alignUp(tsc.startTime, parts[4]);
			for (int i = 0; i < count; i++)
			{
				times[i] = t;
				t = TimeSeriesRecord.step(t, parts[4], 1);
			}
		}
		String key = TimeSeriesRecord.key(tsc.fullName);
		try
		{
			synchronized (rf)
			{
				RecordFile.StoredRecord stored = rf.read(key);
				TimeSeriesRecord record = stored != null && stored.data instanceof TimeSeriesRecord
					? (TimeSeriesRecord) stored.data : new TimeSeriesRecord();
				record.ePart = parts[4];
				record.units = tsc.units;
				record.type = tsc.type;
				record.timeZoneID = tsc.timeZoneID;
				record.timeZoneRawOffset = tsc.timeZoneRawOffset;
				record.merge(times, tsc.values, tsc.quality, count);
				parts[3] = "";
				rf.write(key, DSSPathString.getPathname(parts), record);
			}
		}
		catch (IOException ex)
		{
			error("writing " + tsc.fullName + ": " + ex.getMessage());
			return -1;
		}
		message("stored " + count + " values of " + tsc.fullName + " in " + rf.getFile());
		return 0;
	}

	/**
	 * Reads the container's record into it: times, values (quality when stored), units, type, time
	 * zone and the pathname parts.
	 * @param trimMissing drop missing values before the first and after the last value that is not
	 * @return 0 when read, -1 when there is no such record (the container then holds no values)
	 */
	public int read(TimeSeriesContainer tsc, boolean trimMissing)
	{
		if (tsc == null || tsc.fullName == null)
		{
			return -1;
		}
		tsc.numberValues = 0;
		tsc.times = new int[0];
		tsc.values = new double[0];
		RecordFile rf = recordFile(tsc.fileName);
		if (rf == null)
		{
			error("no file for " + tsc.fullName);
			return -1;
		}
		TimeSeriesRecord record;
		try
		{
			RecordFile.StoredRecord stored = rf.read(TimeSeriesRecord.key(tsc.fullName));
			if (stored == null || !(stored.data instanceof TimeSeriesRecord))
			{
				message("no record " + tsc.fullName + " in " + rf.getFile());
				return -1;
			}
			record = (TimeSeriesRecord) stored.data;
		}
		catch (IOException ex)
		{
			error("reading " + tsc.fullName + ": " + ex.getMessage());
			return -1;
		}
		int start = Integer.MIN_VALUE;
		int end = Integer.MIN_VALUE;
		if (!_retrieveAllTimes)
		{
			if (getWindowStart() != null && getWindowEnd() != null)
			{
				start = (int) getWindowStart().getMinutes();
				end = (int) getWindowEnd().getMinutes();
			}
			else if (tsc.startTime != HecTime.UNDEFINED_TIME && tsc.endTime != HecTime.UNDEFINED_TIME
				&& tsc.endTime > tsc.startTime)
			{
				start = tsc.startTime;
				end = tsc.endTime;
			}
		}
		int[] times = record.timesBetween(start, end);
		int first = 0;
		int last = times.length - 1;
		if (trimMissing)
		{
			while (first <= last && record.valueAt(times[first]) == TimeSeriesRecord.MISSING)
			{
				first++;
			}
			while (last >= first && record.valueAt(times[last]) == TimeSeriesRecord.MISSING)
			{
				last--;
			}
		}
		int n = Math.max(0, last - first + 1);
		tsc.times = new int[n];
		tsc.values = new double[n];
		tsc.quality = record.quality == null ? null : new int[n];
		for (int i = 0; i < n; i++)
		{
			int t = times[first + i];
			tsc.times[i] = t;
			tsc.values[i] = record.valueAt(t);
			if (tsc.quality != null)
			{
				tsc.quality[i] = record.qualityAt(t);
			}
		}
		tsc.numberValues = n;
		int interval = TimeSeriesRecord.intervalMinutes(record.ePart);
		tsc.interval = interval < 0 ? 0 : interval;
		if (n > 0)
		{
			tsc.startTime = tsc.times[0];
			tsc.endTime = tsc.times[n - 1];
		}
		tsc.units = record.units;
		tsc.type = record.type;
		tsc.timeZoneID = record.timeZoneID;
		tsc.timeZoneRawOffset = record.timeZoneRawOffset;
		String[] parts = DSSPathString.parsePathname(tsc.fullName);
		if (parts != null)
		{
			tsc.watershed = parts[0];
			tsc.location = parts[1];
			tsc.parameter = parts[2];
			tsc.version = parts[5];
		}
		if (tsc.fileName == null || tsc.fileName.length() == 0)
		{
			tsc.fileName = getDSSFileName();
		}
		message("read " + n + " values of " + tsc.fullName + " from " + rf.getFile());
		return 0;
	}

	/**
	 * The sequence numbers ("000001", ...) of the collection members stored for a collection path:
	 * the series whose parts other than D, and whose F part after its "C:nnnnnn|" prefix, match.
	 */
	public String[] getCollectionSequenceList(String pathname)
	{
		String[] want = DSSPathString.parsePathname(pathname);
		RecordFile rf = recordFile(null);
		if (want == null || rf == null)
		{
			return new String[0];
		}
		List<String> sequences = new ArrayList<String>();
		try
		{
			for (RecordFile.StoredRecord r : rf.records())
			{
				String[] parts = DSSPathString.parsePathname(r.pathname);
				if (!(r.data instanceof TimeSeriesRecord) || parts == null || !DSSPathname.isaCollectionPath(r.pathname))
				{
					continue;
				}
				boolean match = true;
				for (int p = 0; match && p < 5; p++)
				{
					match = p == 3 || parts[p].equalsIgnoreCase(want[p]);
				}
				String rest = want[5];
				if (DSSPathname.isaCollectionPath(pathname))
				{
					rest = rest.substring(9);
				}
				if (match && parts[5].substring(9).equalsIgnoreCase(rest))
				{
					String seq = parts[5].substring(2, 8);
					if (!sequences.contains(seq))
					{
						sequences.add(seq);
					}
				}
			}
		}
		catch (IOException ex)
		{
			error(ex.getMessage());
		}
		Collections.sort(sequences);
		return sequences.toArray(new String[sequences.size()]);
	}

	/**
	 * The D part of the block (for a series of this E part) that holds the time.
	 */
	public static String getDpartFromTime(HecTime time, String ePart)
	{
		if (time == null || !time.isDefined())
		{
			return "";
		}
		return TimeSeriesRecord.blockStart((int) time.getMinutes(), ePart);
	}

	/**
	 * The irregular block E part suited to the spacing of the times: IR-DAY for spacing under an
	 * hour, IR-MONTH under a day, IR-YEAR under a month, IR-DECADE under a year, else IR-CENTURY.
	 */
	public static String getAppropriateIrregularBlock(int[] times)
	{
		if (times == null || times.length < 2)
		{
			return "IR-MONTH";
		}
		double spacing = ((double) times[times.length - 1] - times[0]) / (times.length - 1);
		if (spacing < 60)
		{
			return "IR-DAY";
		}
		if (spacing < 1440)
		{
			return "IR-MONTH";
		}
		if (spacing < 43200)
		{
			return "IR-YEAR";
		}
		if (spacing < 525600)
		{
			return "IR-DECADE";
		}
		return "IR-CENTURY";
	}

	/**
	 * Splits a profile container (numberDepths above 0) into one container per depth, each holding
	 * the values at that depth. The profile arrays (double[][] "profileDepths" and "profileValues",
	 * [time][depth]) are looked up by name, as only profile records carry them; without them the
	 * container is returned alone.
	 */
	public static Vector expandProfileContainer(TimeSeriesContainer tsc)
	{
		Vector containers = new Vector();
		double[][] depths = profileArray(tsc, "profileDepths");
		double[][] profile = profileArray(tsc, "profileValues");
		if (tsc.numberDepths <= 0 || profile == null)
		{
			containers.add(tsc);
			return containers;
		}
		for (int d = 0; d < tsc.numberDepths; d++)
		{
			TimeSeriesContainer c = (TimeSeriesContainer) tsc.clone();
			c.numberDepths = 0;
			int n = Math.min(tsc.numberValues, profile.length);
			c.numberValues = n;
			c.values = new double[n];
			for (int i = 0; i < n; i++)
			{
				c.values[i] = d < profile[i].length ? profile[i][d] : TimeSeriesRecord.MISSING;
			}
			if (depths != null && depths.length > 0 && d < depths[0].length)
			{
				c.subParameter = "Depth " + depths[0][d];
			}
			containers.add(c);
		}
		return containers;
	}

	private static double[][] profileArray(TimeSeriesContainer tsc, String name)
	{
		try
		{
			Field f = tsc.getClass().getField(name);
			Object value = f.get(tsc);
			return value instanceof double[][] ? (double[][]) value : null;
		}
		catch (ReflectiveOperationException ex)
		{
			return null;
		}
	}
}
