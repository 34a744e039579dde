/*
 * Keeps a static registry of units, filled once in the static block. Every name and alias maps,
 * upper-cased, to one shared Units object holding kind, factor and offset. Lookups ignore case and
 * surrounding spaces. All conversions go through the base unit of a kind, and Parameter supplies
 * the unit names for conversions between unit systems.
 */
package hec.data;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import rma.util.RMAConst;

/**
 * Units of measure and their conversion. Each unit has a name, a kind (flow, length, volume,
 * ...) and the factor and offset that take a value to the base unit of its kind:
 * base = (value + offset) * factor. Two units convert only when they are of the same kind.
 * Unit systems are numbered 1 (English) and 2 (SI).
 */
public class Units
{
	/** The English unit system. */
	public static final int ENGLISH_ID = 1;
	/** The SI unit system. */
	public static final int SI_ID = 2;

	/** All units by upper-cased name or alias, in the order they were defined. */
	private static final Map<String, Units> UNITS = new LinkedHashMap<String, Units>();
	/** The names of all units, in the order they were defined. */
	private static final List<String> NAMES = new ArrayList<String>();

	/**
	 * The base unit of each kind has factor 1 and offset 0: cms, m, m3, m2, W, C, m/s, sec, % and
	 * unit. Every other factor is relative to them.
	 */
	static
	{
		define("cfs", "flow", 0.028316846592, 0, "ft3/s", "cu-ft/s");
		define("kcfs", "flow", 28.316846592, 0);
		define("cms", "flow", 1.0, 0, "m3/s", "cu-m/s");
		define("gpm", "flow", 6.30901964E-5, 0);
		// A million gallons is 3785.411784 m3, spread over the 86400 seconds of a day.
		define("mgd", "flow", 3785.411784 / 86400.0, 0);

		define("ft", "length", 0.3048, 0, "feet", "foot");
		define("in", "length", 0.0254, 0, "inch", "inches");
		define("mi", "length", 1609.344, 0, "mile", "miles");
		define("m", "length", 1.0, 0, "meter", "meters", "metre", "metres");
		define("cm", "length", 0.01, 0);
		define("mm", "length", 0.001, 0);
		define("km", "length", 1000.0, 0, "kilometer", "kilometers");

		define("ac-ft", "volume", 1233.48183754752, 0, "acre-ft", "acre-feet", "af");
		define("kaf", "volume", 1233481.83754752, 0, "1000 ac-ft");
		define("ft3", "volume", 0.028316846592, 0, "cu-ft");
		// One cfs held for a day: 0.028316846592 m3 times 86400 seconds.
		define("dsf", "volume", 0.028316846592 * 86400.0, 0, "cfs-day", "sfd");
		define("m3", "volume", 1.0, 0, "cu-m");
		define("1000 m3", "volume", 1000.0, 0, "1000m3", "tcm");
		define("mcm", "volume", 1000000.0, 0, "1000000 m3");

		define("acre", "area", 4046.8564224, 0, "acres");
		define("sq.mi", "area", 2589988.110336, 0, "mi2", "sq mi");
		define("ft2", "area", 0.09290304, 0, "sq.ft");
		define("ha", "area", 10000.0, 0, "hectare", "hectares");
		define("sq.km", "area", 1000000.0, 0, "km2", "sq km");
		define("m2", "area", 1.0, 0, "sq.m");

		define("MW", "power", 1.0E6, 0, "megawatt");
		define("kW", "power", 1.0E3, 0, "kilowatt");
		define("W", "power", 1.0, 0, "watt");
		define("MWh", "energy", 1.0E6, 0);
		define("kWh", "energy", 1.0E3, 0);
		define("GWh", "energy", 1.0E9, 0);

		// The base is Celsius, (F - 32) * 5/9, so 212 F is (212 - 32) * 5/9 = 100 C.
		define("F", "temperature", 5.0 / 9.0, -32.0, "deg F", "degF");
		define("C", "temperature", 1.0, 0, "deg C", "degC");
		// (K - 273.15) * 1, so 273.15 K is 0 C.
		define("K", "temperature", 1.0, -273.15);

		define("ft/s", "speed", 0.3048, 0, "fps");
		define("ft/hr", "speed", 0.3048 / 3600.0, 0);
		define("ft/day", "speed", 0.3048 / 86400.0, 0);
		define("in/hr", "speed", 0.0254 / 3600.0, 0);
		define("in/day", "speed", 0.0254 / 86400.0, 0);
		define("m/s", "speed", 1.0, 0, "mps");
		define("m/hr", "speed", 1.0 / 3600.0, 0);
		define("m/day", "speed", 1.0 / 86400.0, 0);
		define("mm/hr", "speed", 0.001 / 3600.0, 0);
		define("mm/day", "speed", 0.001 / 86400.0, 0);

		define("sec", "time", 1.0, 0, "s", "second", "seconds");
		define("min", "time", 60.0, 0, "minute", "minutes");
		define("hr", "time", 3600.0, 0, "hour", "hours", "hrs");
		define("day", "time", 86400.0, 0, "days");

		define("%", "percent", 1.0, 0, "percent");
		define("unit", "count", 1.0, 0, "units", "count");
	}

	private final String _name;
	private final String _kind;
	private final double _factor;
	private final double _offset;

	private Units(String name, String kind, double factor, double offset)
	{
		_name = name;
		_kind = kind;
		_factor = factor;
		_offset = offset;
	}

	/**
	 * Only this method creates Units objects. A later name or alias with the same upper-cased key
	 * would replace the earlier entry in UNITS, while NAMES would keep both.
	 */
	private static void define(String name, String kind, double factor, double offset, String... aliases)
	{
		Units units = new Units(name, kind, factor, offset);
		NAMES.add(name);
		UNITS.put(name.toUpperCase(Locale.ROOT), units);
		for (String alias : aliases)
		{
			UNITS.put(alias.toUpperCase(Locale.ROOT), units);
		}
	}

	private static Units find(String units)
	{
		if (units == null)
		{
			return null;
		}
		// Trimming and upper-casing with Locale.ROOT make " CFS " and "cfs" the same key.
		return UNITS.get(units.trim().toUpperCase(Locale.ROOT));
	}

	private static Units findOrThrow(String fromUnits, String toUnits) throws HecDataException
	{
		Units from = find(fromUnits);
		Units to = find(toUnits);
		// Units of different kinds, such as ft and cfs, never convert. String.valueOf puts "null"
		// in the message for a null name.
		if (from == null || to == null || !from._kind.equals(to._kind))
		{
			throw new HecDataException(String.valueOf(fromUnits), String.valueOf(toUnits));
		}
		// Returns only the source unit; callers look the target up again, and it is known to be
		// present.
		return from;
	}

	@Override
	public String toString()
	{
		return _name;
	}

	/**
	 * @return true for the English (1) and the SI (2) unit system
	 */
	public static boolean isValidUnitsSystem(int unitSystem)
	{
		return unitSystem == ENGLISH_ID || unitSystem == SI_ID;
	}

	/**
	 * @return the name of the unit known by this name or alias (ignoring case), or null
	 */
	public static String getUnitsForAlias(String alias)
	{
		Units units = find(alias);
		return units == null ? null : units._name;
	}

	/**
	 * @return the names of all known units
	 */
	public static String[] getAvailableUnits()
	{
		return NAMES.toArray(new String[NAMES.size()]);
	}

	/**
	 * Converts a value between two units of the same kind. An undefined value is returned as it
	 * is.
	 * @throws HecDataException if a unit is unknown or the two are of different kinds
	 */
	public static double convertUnits(double value, String fromUnits, String toUnits) throws HecDataException
	{
		Units from = findOrThrow(fromUnits, toUnits);
		Units to = find(toUnits);
		// Aliases share one object, so "cfs" to "ft3/s" returns the value exactly, with no round
		// trip through the base.
		if (!RMAConst.isValidValue(value) || from == to)
		{
			return value;
		}
		// Example: 10 ft is (10 + 0) * 0.3048 = 3.048 in the base, then 3.048 / 1 - 0 = 3.048 m.
		double base = (value + from._offset) * from._factor;
		return base / to._factor - to._offset;
	}

	/**
	 * Converts the values of the array in place; undefined values are left as they are.
	 * @throws HecDataException if a unit is unknown or the two are of different kinds
	 */
	public static void convertUnits(double[] values, String fromUnits, String toUnits) throws HecDataException
	{
		// Checked once before the loop, so bad units throw with the array untouched, even when it
		// is null or empty.
		findOrThrow(fromUnits, toUnits);
		for (int i = 0; values != null && i < values.length; i++)
		{
			// Each element looks the units up again through the scalar form.
			values[i] = convertUnits(values[i], fromUnits, toUnits);
		}
	}

	/**
	 * Converts a value of a parameter from one unit system to another.
	 * @throws ParameterException if the parameter or a unit system is unknown, or its units do
	 * not convert
	 */
	public static double convertUnits(double value, int paramId, int fromSystem, int toSystem) throws ParameterException
	{
		if (!isValidUnitsSystem(fromSystem) || !isValidUnitsSystem(toSystem))
		{
			throw new ParameterException("Invalid unit system: " + fromSystem + " to " + toSystem);
		}
		String fromUnits = Parameter.getUnitsStringForSystem(paramId, fromSystem);
		String toUnits = Parameter.getUnitsStringForSystem(paramId, toSystem);
		// Both unit systems are valid here, so an empty unit string can only come from an unknown
		// parameter id; for a known id both strings are non-empty.
		if (fromUnits.isEmpty())
		{
			throw new ParameterException("Unknown parameter id: " + paramId);
		}
		try
		{
			return convertUnits(value, fromUnits, toUnits);
		}
		catch (HecDataException e)
		{
			// Rewraps the failure as a ParameterException that keeps only its message, not the
			// cause.
			throw new ParameterException(e.getMessage());
		}
	}

	/**
	 * @return the factor that takes a value in the first unit to the second; units with an offset
	 * (temperatures) have none
	 * @throws HecDataException if a unit is unknown, the two are of different kinds or have an
	 * offset
	 */
	public static double getScalarFactor(String fromUnits, String toUnits) throws HecDataException
	{
		Units from = findOrThrow(fromUnits, toUnits);
		Units to = find(toUnits);
		// A unit with an offset, F or K, cannot convert by a single factor, so either one throws.
		// C has offset 0 and passes with other C.
		if (from._offset != 0 || to._offset != 0)
		{
			throw new HecDataException(fromUnits, toUnits);
		}
		// Example: mi to ft gives 1609.344 / 0.3048 = 5280.
		return from._factor / to._factor;
	}

	/**
	 * @return the factor that takes a volume in the storage unit, spread over one second, to a
	 * flow in the flow unit; 43560 for ac-ft to cfs
	 * @throws HecDataException if the first is not a volume unit or the second not a flow unit
	 */
	public static double getStorageToFlowConversion(String storageUnits, String flowUnits) throws HecDataException
	{
		Units stor = find(storageUnits);
		Units flow = find(flowUnits);
		// Unlike findOrThrow, this needs two different kinds, volume then flow, in that order.
		if (stor == null || flow == null || !"volume".equals(stor._kind) || !"flow".equals(flow._kind))
		{
			throw new HecDataException(String.valueOf(storageUnits), String.valueOf(flowUnits));
		}
		// Example: m3 to cms gives 1.0 / 1.0 = 1, and mcm to cms gives 1000000.
		return stor._factor / flow._factor;
	}
}
