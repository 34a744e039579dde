/*
 * Stand-in for the hec library's hec.heclib.util.Unit: the unit names of the English and SI unit
 * systems, and the units a unit can be converted to (those measuring the same quantity).
 */
package hec.heclib.util;

import java.util.ArrayList;

public class Unit
{
	/** Each row: quantity, then its English units, "|", then its SI units. */
	private static final String[][] UNITS = {
		{ "Length", "ft", "in", "mi", "|", "m", "cm", "mm", "km" },
		{ "Area", "acre", "sq mi", "ft2", "|", "ha", "km2", "m2" },
		{ "Volume", "ac-ft", "kaf", "ft3", "gal", "|", "m3", "1000 m3", "km3" },
		{ "Flow", "cfs", "kcfs", "gpm", "mgd", "|", "cms", "m3/s", "l/s" },
		{ "Velocity", "ft/s", "mph", "|", "m/s", "km/h" },
		{ "Temperature", "F", "|", "C" },
		{ "Power", "MW", "kW", "hp", "|" },
		{ "Energy", "MWh", "kWh", "|" },
		{ "Depth Rate", "in/hr", "in/day", "|", "mm/hr", "mm/day" },
		{ "Rate", "ft/day", "|", "m/day" },
	};

	private Unit()
	{
	}

	/**
	 * The unit names of the "English" or "SI" system; null for another name.
	 */
	public static String[] getUnitsForSystem(String system)
	{
		boolean english = "English".equalsIgnoreCase(system);
		if (!english && !"SI".equalsIgnoreCase(system) && !"Metric".equalsIgnoreCase(system))
		{
			return null;
		}
		ArrayList<String> list = new ArrayList<String>();
		for (int i = 0; i < UNITS.length; i++)
		{
			boolean inEnglish = true;
			for (int j = 1; j < UNITS[i].length; j++)
			{
				if ("|".equals(UNITS[i][j]))
				{
					inEnglish = false;
				}
				else if (inEnglish == english)
				{
					list.add(UNITS[i][j]);
				}
			}
		}
		return list.toArray(new String[list.size()]);
	}

	/**
	 * The units of both systems measuring the same quantity as unit (itself included), or an empty
	 * list for a unit not known.
	 * @param system the system the unit is given in; the unit is also looked for in the other system
	 */
	public static String[] getUnitsToConvertTo(String system, String unit)
	{
		if (unit != null)
		{
			for (int i = 0; i < UNITS.length; i++)
			{
				for (int j = 1; j < UNITS[i].length; j++)
				{
					if (UNITS[i][j].equalsIgnoreCase(unit.trim()))
					{
						ArrayList<String> list = new ArrayList<String>();
						for (int k = 1; k < UNITS[i].length; k++)
						{
							if (!"|".equals(UNITS[i][k]))
							{
								list.add(UNITS[i][k]);
							}
						}
						return list.toArray(new String[list.size()]);
					}
				}
			}
		}
		return new String[0];
	}
}
