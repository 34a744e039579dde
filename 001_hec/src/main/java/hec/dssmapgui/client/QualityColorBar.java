/*
 * Picks one color per data set from the quality of its last value. getBandColor checks in order:
 * no data (Missing), the no-report age test, a missing last value, no quality flags (Unscreened),
 * and then the flag's class from qualityName. Colors come from the default list with the stored
 * changes appended. getQualityColor takes the last match, so a changed color overrides its
 * default.
 */
package hec.dssmapgui.client;

import hec.heclib.util.ColorBase;
import hec.io.TimeSeriesContainer;

import java.awt.Color;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * A color bar that colors each data set by the quality of its latest value (Unscreened, Okay,
 * Missing, Questionable, Rejected), or as No Report when that value is older than the no-report
 * time. The settings hold only the colors that differ from the defaults, preceded by
 * "No Report Time,hours" when a no-report time is set.
 */
public class QualityColorBar extends ColorBarBaseContainer implements ColorSettingsSource, IQualityColorBar
{
	public static final String UNSCREENED = "Unscreened";
	public static final String OKAY = "Okay";
	public static final String MISSING = "Missing";
	public static final String QUESTIONABLE = "Questionable";
	public static final String REJECTED = "Rejected";
	public static final String NO_REPORT = "No Report";

	/**
	 * The list is made of name,color pairs, one for each quality class.
	 */
	public static String defaultColorSettings = UNSCREENED + ",lightgray," + OKAY + ",green," + MISSING
			+ ",white," + QUESTIONABLE + ",yellow," + REJECTED + ",red," + NO_REPORT + ",darkgray";

	protected String _settings = "";

	public QualityColorBar()
	{
		super();
	}

	public QualityColorBar(Vector dataSetNames, String settings)
	{
		super(dataSetNames);
		_settings = settings == null ? "" : settings;
	}

	@Override
	public void setIconQualityInformation(String settings)
	{
		_settings = settings == null ? "" : settings;
	}

	public String getIconQualityInformation()
	{
		return _settings;
	}

	/**
	 * The default colors followed by the changed ones, which override them.
	 */
	@Override
	public String getColorSettings()
	{
		// For example, settings "Okay,blue" give the defaults followed by ",Okay,blue", so Okay
		// appears twice and blue wins.
		return _settings.length() == 0 ? defaultColorSettings : defaultColorSettings + "," + _settings;
	}

	@Override
	protected String getDefaultColorSettings()
	{
		// The base container's default is therefore the combined list, not only the built-in
		// colors.
		return getColorSettings();
	}

	/**
	 * The no-report time in hours, or 0 when none is set.
	 */
	public double getNoReportHours()
	{
		double hours = 0.;
		// Scans every comma-separated token for the label, and also accepts "Absent Time"; the
		// token after the label gives the hours, and a later label overrides an earlier one. "No
		// Report Time,6,Okay,blue" gives 6, and a value that does not parse gives 0, which turns
		// the age test off.
		StringTokenizer st = new StringTokenizer(_settings, ",");
		while (st.hasMoreTokens())
		{
			String word = st.nextToken().trim();
			if ((word.equalsIgnoreCase("No Report Time") || word.equalsIgnoreCase("Absent Time")) && st.hasMoreTokens())
			{
				try
				{
					hours = Double.parseDouble(st.nextToken().trim());
				}
				catch (NumberFormatException e)
				{
					hours = 0.;
				}
			}
		}
		return hours;
	}

	/**
	 * The quality class of a DSS quality flag: bit 1 screened, then 16 rejected, 8 questionable,
	 * 4 missing, else okay.
	 */
	public static String qualityName(int quality)
	{
		// The order decides mixed flags: 29 (1+4+8+16) is Rejected because 16 is tested first, 5
		// is Missing, and any even value is Unscreened whatever else is set.
		if ((quality & 1) == 0)
		{
			return UNSCREENED;
		}
		if ((quality & 16) != 0)
		{
			return REJECTED;
		}
		if ((quality & 8) != 0)
		{
			return QUESTIONABLE;
		}
		if ((quality & 4) != 0)
		{
			return MISSING;
		}
		return OKAY;
	}

	public Color getQualityColor(String qualityName)
	{
		Vector<String> names = new Vector<String>();
		Vector<Color> colors = new Vector<Color>();
		ColorBase.parseSettingsString(getColorSettings(), names, colors, false);
		Color c = null;
		// The loop does not stop at the first match, so the last entry for a name wins; the result
		// is null when no name matches.
		for (int i = 0; i < names.size(); i++)
		{
			if (names.elementAt(i).equalsIgnoreCase(qualityName))
			{
				c = colors.elementAt(i);
			}
		}
		return c;
	}

	@Override
	protected Color getBandColor(int index)
	{
		TimeSeriesContainer tsc = getData(index);
		if (tsc == null || tsc.values == null || tsc.values.length == 0)
		{
			return getQualityColor(MISSING);
		}
		// numberValues caps the count only when it is positive and no larger than the array: 10
		// values with numberValues 8 make index 7 the last.
		int n = Math.min(tsc.numberValues > 0 ? tsc.numberValues : tsc.values.length, tsc.values.length);
		int last = n - 1;
		double hours = getNoReportHours();
		int lastValid = lastValidIndex(tsc);
		// The age test runs before the missing test; with 6 hours, a last valid time more than 360
		// minutes before now, no valid value, or no times all give No Report.
		if (hours > 0. && (lastValid < 0 || tsc.times == null
				|| nowMinutes() - tsc.times[lastValid] > hours * 60.))
		{
			return getQualityColor(NO_REPORT);
		}
		if (isMissing(tsc.values[last]))
		{
			return getQualityColor(MISSING);
		}
		// Without a quality array that reaches the last index, the value counts as unscreened.
		if (tsc.quality == null || last >= tsc.quality.length)
		{
			return getQualityColor(UNSCREENED);
		}
		return getQualityColor(qualityName(tsc.quality[last]));
	}
}
