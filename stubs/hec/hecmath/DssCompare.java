/*
 * Stand-in for the hec library's hec.hecmath.DssCompare: compares the time series of a results
 * file with those of a reference file over a time window, and writes a report:
 *
 *   Watershed: <name>   Alternative: <name>
 *   #Compared <file> with reference <file> from <start> to <end>
 *   #Dss path parts: <filter> tolerance: <tolerance>      (one line a filter)
 *   Type:<d>Pathname<d>Max Abs Diff<d>Average Diff<d>RMS Diff
 *   TS<d>/A/B/C/D/E/F/<d>0.5<d>0.01<d>0.1                  (one row a compared series)
 *   Summary
 *   <records compared, over tolerance, missing in the reference>
 *
 * A filter is a pathname "/A/B/C/D/E/F/" whose empty or "*" parts match any part, or a text found in
 * the C part. Only series matching a filter are compared (all, when there are no filters), with the
 * tolerance of the first filter they match (or the first tolerance, or 0).
 */
package hec.hecmath;

import hec.heclib.dss.HecTimeSeries;
import hec.heclib.util.HecTime;
import hec.io.TimeSeriesContainer;
import hec.lang.Const;
import hec.lang.DSSPathString;

import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.LinkedHashSet;
import java.util.Vector;

public class DssCompare
{
	private final String _watershedName;
	private final String _alternativeName;

	public DssCompare(String watershedName, String alternativeName)
	{
		_watershedName = watershedName;
		_alternativeName = alternativeName;
	}

	/**
	 * Compares the series of fileName with those of referenceFileName from start to end and writes
	 * the report to outputPath.
	 * @param listAll list every compared series; when false only those over their tolerance
	 * @param delimiter the text between the columns of a row
	 * @param append add the report to the end of the output file instead of replacing it
	 * @return the number of series over their tolerance, or -1 when the report cannot be written
	 */
	public int compareFiles(String fileName, String referenceFileName, String start, String end,
		String outputPath, String[] filters, double[] tolerance, boolean listAll, String delimiter, boolean append)
	{
		String d = delimiter == null ? "\t" : delimiter;
		HecTime startTime = new HecTime(start);
		HecTime endTime = new HecTime(end);
		HecTimeSeries results = new HecTimeSeries(fileName);
		HecTimeSeries reference = new HecTimeSeries(referenceFileName);
		if (startTime.isDefined() && endTime.isDefined())
		{
			results.setTimeWindow(startTime, endTime);
			reference.setTimeWindow(startTime, endTime);
		}
		else
		{
			results.setRetrieveAllTimes(true);
			reference.setRetrieveAllTimes(true);
		}
		PrintWriter out;
		try
		{
			out = new PrintWriter(new FileWriter(outputPath, append));
		}
		catch (IOException ex)
		{
			System.err.println("DssCompare: cannot write " + outputPath + ": " + ex.getMessage());
			return -1;
		}
		int compared = 0;
		int over = 0;
		int missing = 0;
		try
		{
			out.println("Watershed: " + _watershedName + "   Alternative: " + _alternativeName);
			out.println("#Compared " + fileName + " with reference " + referenceFileName + " from " + start + " to " + end);
			for (int i = 0; filters != null && i < filters.length; i++)
			{
				out.println("#Dss path parts: " + filters[i] + " tolerance: " + tolerance(tolerance, i));
			}
			out.println("Type:" + d + "Pathname" + d + "Max Abs Diff" + d + "Average Diff" + d + "RMS Diff");
			for (String path : seriesPathnames(results.getCatalogedPathnames()))
			{
				int filter = matchingFilter(path, filters);
				if (filter < 0)
				{
					continue;
				}
				double tol = tolerance(tolerance, filter);
				TimeSeriesContainer a = new TimeSeriesContainer();
				a.fullName = path;
				a.fileName = fileName;
				TimeSeriesContainer b = new TimeSeriesContainer();
				b.fullName = path;
				b.fileName = referenceFileName;
				if (results.read(a, false) != 0)
				{
					continue;
				}
				if (reference.read(b, false) != 0)
				{
					missing++;
					out.println("TS" + d + path + d + "missing in reference" + d + d);
					continue;
				}
				double[] diff = differences(a, b);
				compared++;
				boolean exceeds = diff[0] > tol;
				if (exceeds)
				{
					over++;
				}
				if (listAll || exceeds)
				{
					out.println("TS" + d + path + d + diff[0] + d + diff[1] + d + diff[2]);
				}
			}
			out.println("Summary");
			out.println(compared + " records compared, " + over + " over tolerance, " + missing + " missing in the reference");
		}
		finally
		{
			out.close();
		}
		return over;
	}

	/**
	 * The series pathnames of a catalog, each once, with an empty D part.
	 */
	private static LinkedHashSet<String> seriesPathnames(Vector catalog)
	{
		LinkedHashSet<String> paths = new LinkedHashSet<String>();
		for (int i = 0; i < catalog.size(); i++)
		{
			String[] parts = DSSPathString.parsePathname((String) catalog.get(i));
			if (parts != null)
			{
				parts[3] = "";
				paths.add(DSSPathString.getPathname(parts));
			}
		}
		return paths;
	}

	/**
	 * The index of the first filter matching the path; 0 when there are no filters; -1 for none.
	 */
	private static int matchingFilter(String path, String[] filters)
	{
		if (filters == null || filters.length == 0)
		{
			return 0;
		}
		String[] parts = DSSPathString.parsePathname(path);
		for (int i = 0; i < filters.length; i++)
		{
			String f = filters[i] == null ? "" : filters[i].trim();
			String[] want = DSSPathString.parsePathname(f);
			boolean match;
			if (want != null)
			{
				match = true;
				for (int p = 0; match && p < 6; p++)
				{
					match = want[p].length() == 0 || "*".equals(want[p]) || want[p].equalsIgnoreCase(parts[p]);
				}
			}
			else
			{
				match = parts[2].toUpperCase().contains(f.toUpperCase());
			}
			if (match)
			{
				return i;
			}
		}
		return -1;
	}

	private static double tolerance(double[] tolerance, int i)
	{
		if (tolerance == null || tolerance.length == 0)
		{
			return 0;
		}
		return i < tolerance.length ? tolerance[i] : tolerance[0];
	}

	/**
	 * {largest absolute difference, average difference, root mean square difference} over the times
	 * both series have a value at; a value in one series only counts as an infinite difference.
	 */
	private static double[] differences(TimeSeriesContainer a, TimeSeriesContainer b)
	{
		double max = 0;
		double sum = 0;
		double sumSq = 0;
		int n = 0;
		int j = 0;
		for (int i = 0; i < a.numberValues; i++)
		{
			while (j < b.numberValues && b.times[j] < a.times[i])
			{
				j++;
			}
			boolean haveA = Const.isDefined(a.values[i]);
			boolean haveB = j < b.numberValues && b.times[j] == a.times[i] && Const.isDefined(b.values[j]);
			if (!haveA && !haveB)
			{
				continue;
			}
			if (haveA != haveB)
			{
				max = Double.POSITIVE_INFINITY;
				continue;
			}
			double diff = a.values[i] - b.values[j];
			max = Math.max(max, Math.abs(diff));
			sum += diff;
			sumSq += diff * diff;
			n++;
		}
		return new double[] { max, n == 0 ? 0 : sum / n, n == 0 ? 0 : Math.sqrt(sumSq / n) };
	}
}
