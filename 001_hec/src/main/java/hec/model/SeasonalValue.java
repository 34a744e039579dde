/*
 * Adds a text form to SeasonalRecord: parseString reads comma-separated date and value pairs into
 * seasonal times, and toString writes the same form back, so a record can make a round trip
 * through one line. The two extra lookups use linear or step interpolation whatever type is
 * stored.
 */
package hec.model;

import hec.heclib.util.HecTime;

import java.util.StringTokenizer;

/**
 * A seasonal record written and read as one line of text, as the editors write it: a date and
 * time, then its value, all separated by commas, such as "01Jan 0000, 100.0, 01Jun 0000, 250.0".
 */
public class SeasonalValue extends SeasonalRecord
{
	private static final long serialVersionUID = 1L;

	public SeasonalValue()
	{
	}

	/**
	 * Replaces the dates and values with those of the text toString writes.
	 */
	public void parseString(String text)
	{
		int[] times = new int[0];
		double[] values = new double[0];
		if (text != null)
		{
			StringTokenizer st = new StringTokenizer(text, ",");
			// The arrays are sized for every complete pair; skipped entries leave unused slots,
			// which are trimmed after the loop.
			times = new int[st.countTokens() / 2];
			values = new double[times.length];
			int n = 0;
			// A lone trailing token with no value is ignored.
			while (st.countTokens() > 1)
			{
				String entry = st.nextToken().trim();
				String value = st.nextToken().trim();
				int blank = entry.indexOf(' ');
				try
				{
					// An entry with no time of day is read at 0000.
					HecTime t = blank < 0 ? new HecTime(entry, "0000")
							: new HecTime(entry.substring(0, blank), entry.substring(blank + 1).trim());
					if (!t.isDateDefined())
					{
						// Both tokens of a pair with no date are already used up, so the pair is
						// simply skipped.
						continue;
					}
					// The value is parsed before the time is stored, so a bad number leaves n
					// unchanged and its slot is reused.
					values[n] = Double.parseDouble(value);
					times[n] = seasonalTime(t);
					n++;
				}
				catch (NumberFormatException e)
				{
					System.out.println("SeasonalValue: bad entry " + entry + ", " + value);
				}
			}
			int[] t = new int[n];
			double[] v = new double[n];
			System.arraycopy(times, 0, t, 0, n);
			System.arraycopy(values, 0, v, 0, n);
			times = t;
			values = v;
		}
		setArrays(times, values);
	}

	/**
	 * @return the value at the time of the step, linearly interpolated between the dates
	 */
	public double interpolateValue(RunTimeStep rts)
	{
		return interpolate(_times, _values, seasonalTime(rts.getHecTime()), PairedValues.INTERP_LINEAR);
	}

	/**
	 * @return the value of the last date at or before the time of the step
	 */
	public double interpolateStepValue(RunTimeStep rts)
	{
		return interpolate(_times, _values, seasonalTime(rts.getHecTime()), PairedValues.INTERP_STEP);
	}

	public String toString()
	{
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < _times.length; i++)
		{
			if (i > 0)
			{
				sb.append(", ");
			}
			// These are the minutes past midnight: 390 prints as 0630.
			int minutes = _times[i] % 1440;
			sb.append(dateString(_times[i])).append(String.format(" %02d%02d, ", minutes / 60, minutes % 60)).append(_values[i]);
		}
		return sb.toString();
	}
}
