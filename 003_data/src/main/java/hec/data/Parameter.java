/*
 * Parses "Base-Sub" ids into a base, an optional sub-parameter and a base id found by name in one
 * table. The same table also serves static lookups of names and units by id. The units of a unit
 * system are picked from the table's columns and are the names Units.convertUnits reads, so the
 * two classes must agree on unit spellings.
 */
package hec.data;

import java.util.Locale;

/**
 * A data parameter: a base parameter with an optional sub-parameter, written "Base-Sub" (for
 * example "Flow-Reg"). The base parameters the models know are numbered by the PARAMID_
 * constants; each has a short name (used in record names), a long name (used in labels) and a
 * unit for the English (1) and the SI (2) unit system.
 */
public class Parameter
{
	/**
	 * Each id is a row index into TABLE, so the constants and the rows must stay in the same
	 * order.
	 */
	public static final int PARAMID_FLOW = 0;
	public static final int PARAMID_ELEV = 1;
	public static final int PARAMID_AREA = 2;
	public static final int PARAMID_STAGE = 3;
	public static final int PARAMID_STOR = 4;
	public static final int PARAMID_PERCENT = 5;
	public static final int PARAMID_LENGTH = 6;
	public static final int PARAMID_POWER = 7;
	public static final int PARAMID_ENERGY = 8;
	public static final int PARAMID_COUNT = 9;
	public static final int PARAMID_AREARESERVOIR = 10;
	public static final int PARAMID_WIDTH = 11;
	public static final int PARAMID_PERCRATE = 12;
	public static final int PARAMID_EVAP = 13;
	public static final int PARAMID_TRAVEL = 14;
	public static final int PARAMID_TEMP = 15;
	public static final int PARAMID_TIMING = 16;
	public static final int PARAMID_RATE_OF_RISE = 17;
	public static final int PARAMID_DISTANCE = 18;
	public static final int PARAMID_DEPTH = 19;

	/** Name returned for an id that is not a known parameter. */
	public static final String UNDEFINED = "Undefined";

	/** The separator between the base parameter and the sub-parameter. */
	public static final String SEPARATOR = "-";

	/**
	 * One row a parameter id, in id order: short name, long name, English units, SI units.
	 */
	private static final String[][] TABLE =
	{
		{ "Flow", "Flow", "cfs", "cms" },
		{ "Elev", "Elevation", "ft", "m" },
		{ "Area", "Area", "sq.mi", "sq.km" },
		{ "Stage", "Stage", "ft", "m" },
		{ "Stor", "Storage", "ac-ft", "m3" },
		{ "%", "Percent", "%", "%" },
		{ "Length", "Length", "ft", "m" },
		{ "Power", "Power", "MW", "MW" },
		{ "Energy", "Energy", "MWh", "MWh" },
		{ "Count", "Count", "unit", "unit" },
		{ "Area", "Reservoir Area", "acre", "ha" },
		{ "Width", "Width", "ft", "m" },
		{ "Perc", "Percolation Rate", "in/hr", "mm/hr" },
		{ "Evap", "Evaporation", "in", "mm" },
		{ "Travel", "Travel Time", "hr", "hr" },
		{ "Temp", "Temperature", "F", "C" },
		{ "Timing", "Timing", "hr", "hr" },
		{ "ROC", "Rate of Change", "ft/hr", "m/hr" },
		{ "Dist", "Distance", "mi", "m" },
		{ "Depth", "Depth", "ft", "m" },
	};

	private final String _baseParameter;
	private final String _subParameter;
	/**
	 * -1 when the base is not a known short or long name; the sub-parameter never affects it.
	 */
	private final int _paramId;

	/**
	 * Parses a parameter id "Base" or "Base-Sub", split at the first "-". The base must not be
	 * empty; a base the models do not know gives the parameter id -1.
	 * @throws DataSetIllegalArgumentException if the id is null, blank or has no base part
	 */
	public Parameter(String parameterId) throws DataSetIllegalArgumentException
	{
		// Example: " Flow-Reg " trims to "Flow-Reg" and splits at index 4 into base "Flow" and sub
		// "Reg", id 0. "Flow-" gives a null sub, "-Reg" throws for its empty base, and "Flow-A-B"
		// keeps sub "A-B".
		if (parameterId == null || parameterId.trim().isEmpty())
		{
			throw new DataSetIllegalArgumentException("Parameter id is empty.");
		}
		String id = parameterId.trim();
		String base = id;
		String sub = null;
		int idx = id.indexOf(SEPARATOR);
		if (idx >= 0)
		{
			base = id.substring(0, idx);
			sub = id.substring(idx + 1);
			if (sub.isEmpty())
			{
				sub = null;
			}
		}
		if (base.isEmpty())
		{
			throw new DataSetIllegalArgumentException("Invalid parameter id: " + parameterId);
		}
		_baseParameter = base;
		_subParameter = sub;
		// The lookup ignores case but the base is stored as given, so "flow" keeps its case while
		// getting id 0.
		_paramId = getBaseParameterIndex(base);
	}

	/**
	 * Only getParameter(int) uses this, after checking the id, so the base always matches its
	 * table row.
	 */
	private Parameter(String baseParameter, int paramId)
	{
		_baseParameter = baseParameter;
		_subParameter = null;
		_paramId = paramId;
	}

	/**
	 * Returns the parameter of a known parameter id.
	 * @throws DataSetIllegalArgumentException if the id is not a known parameter
	 */
	public static Parameter getParameter(int paramId) throws DataSetIllegalArgumentException
	{
		if (!isValidId(paramId))
		{
			throw new DataSetIllegalArgumentException("Unknown parameter id: " + paramId);
		}
		// Builds a new object on each call, with no sub-parameter.
		return new Parameter(TABLE[paramId][0], paramId);
	}

	/**
	 * @return the full parameter id, "Base" or "Base-Sub"
	 */
	public String getParameter()
	{
		if (_subParameter == null)
		{
			return _baseParameter;
		}
		return _baseParameter + SEPARATOR + _subParameter;
	}

	/**
	 * @return the id of the base parameter, or -1 if the models do not know it
	 */
	public int getParameterId()
	{
		return _paramId;
	}

	/**
	 * @return the units of this parameter in the unit system, or "" if either is unknown
	 */
	public String getUnitsStringForSystem(int unitSystem)
	{
		return getUnitsStringForSystem(_paramId, unitSystem);
	}

	@Override
	public String toString()
	{
		return getParameter();
	}

	private static boolean isValidId(int paramId)
	{
		// Bounds every TABLE index in this class; any id from 0 to TABLE.length - 1 is known.
		return paramId >= 0 && paramId < TABLE.length;
	}

	/**
	 * @return the short name of the parameter id, or "Undefined"
	 */
	public static String getParamString(int paramId)
	{
		return isValidId(paramId) ? TABLE[paramId][0] : UNDEFINED;
	}

	/**
	 * @return the long name of the parameter id, or "Undefined"
	 */
	public static String getFullParamString(int paramId)
	{
		return isValidId(paramId) ? TABLE[paramId][1] : UNDEFINED;
	}

	/**
	 * @param unitSystem 1 for English, 2 for SI
	 * @return the units of the parameter id in the unit system, or "" if either is unknown
	 */
	public static String getUnitsStringForSystem(int paramId, int unitSystem)
	{
		if (!isValidId(paramId) || !Units.isValidUnitsSystem(unitSystem))
		{
			return "";
		}
		// Takes column 2 for English and 3 otherwise, which here can only be SI; for example, Stor
		// in SI gives "m3".
		return TABLE[paramId][unitSystem == Units.ENGLISH_ID ? 2 : 3];
	}

	/**
	 * The units of a parameter given by name ("Base" or "Base-Sub").
	 */
	public static String getUnitsStringForSystem(String parameter, int unitSystem)
	{
		// A null or unknown name gives "", since baseOf and getBaseParameterIndex carry null
		// through to -1.
		return getUnitsStringForSystem(getBaseParameterIndex(baseOf(parameter)), unitSystem);
	}

	private static String baseOf(String parameter)
	{
		if (parameter == null)
		{
			return null;
		}
		String id = parameter.trim();
		int idx = id.indexOf(SEPARATOR);
		// Example: " Stor-Res " gives "Stor". Unlike the constructor, an empty base such as in
		// "-Res" does not throw here; it just fails the later lookup.
		return idx >= 0 ? id.substring(0, idx) : id;
	}

	/**
	 * @return the id of a base parameter given by its short or long name (ignoring case), or -1;
	 * a name shared by two parameters gives the lower id
	 */
	public static int getBaseParameterIndex(String baseParameter)
	{
		if (baseParameter == null)
		{
			return -1;
		}
		// Locale.ROOT keeps upper-casing the same under every default locale, so names containing
		// "i" still match.
		String name = baseParameter.trim().toUpperCase(Locale.ROOT);
		for (int i = 0; i < TABLE.length; i++)
		{
			// "Area" is the short name of both rows 2 and 10, so it always finds 2; row 10 is
			// reached only by its long name "Reservoir Area".
			if (TABLE[i][0].toUpperCase(Locale.ROOT).equals(name)
				|| TABLE[i][1].toUpperCase(Locale.ROOT).equals(name))
			{
				return i;
			}
		}
		return -1;
	}

	/**
	 * @return true if the base of the parameter ("Base" or "Base-Sub") is a known parameter
	 */
	public static boolean isValid(String parameter)
	{
		return getBaseParameterIndex(baseOf(parameter)) >= 0;
	}

	/**
	 * @return the short names of all known parameters, in id order
	 */
	public static String[] getAvailableParameters()
	{
		// The short names repeat "Area", so the array holds a duplicate.
		String[] names = new String[TABLE.length];
		for (int i = 0; i < TABLE.length; i++)
		{
			names[i] = TABLE[i][0];
		}
		return names;
	}
}
