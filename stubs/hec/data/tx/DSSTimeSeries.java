package hec.data.tx;

import hec.data.Parameter;
import hec.data.ParameterType;

/**
 * Stands in for the water data library's DSS naming of time series: the DSS data type that a
 * parameter and parameter type are stored as.
 */
public class DSSTimeSeries
{
	private DSSTimeSeries()
	{
	}

	/**
	 * INST-VAL, INST-CUM, PER-AVER, PER-CUM, PER-MAX or PER-MIN. Precipitation stored as
	 * instantaneous values is cumulative.
	 */
	public static String getDSSType(Parameter parameter, ParameterType type)
	{
		String typeId = type == null ? "" : type.getParameterType();
		String param = parameter == null ? "" : parameter.getParameter();
		if (typeId.equalsIgnoreCase("Ave"))
		{
			return "PER-AVER";
		}
		if (typeId.equalsIgnoreCase("Total"))
		{
			return "PER-CUM";
		}
		if (typeId.equalsIgnoreCase("Max"))
		{
			return "PER-MAX";
		}
		if (typeId.equalsIgnoreCase("Min"))
		{
			return "PER-MIN";
		}
		if (param.toLowerCase().startsWith("precip"))
		{
			return "INST-CUM";
		}
		return "INST-VAL";
	}
}
