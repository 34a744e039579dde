/*
 * Keeps a template and a parameter id, and fills in the units only when rendered for a unit
 * system, so one label can show either system.
 */
package hec.data;

/**
 * A label whose "%S" placeholders are replaced by the units of a parameter in the unit system
 * the label is shown in; for example "Flow (%S)" shows as "Flow (cfs)" in English units.
 */
public class ParameterUnitsLabel implements ParameterString
{
	/** The placeholder for the units. */
	public static final String UNITS_PLACEHOLDER = "%S";

	private final String _template;
	private final int _paramId;

	public ParameterUnitsLabel(String template, int paramId)
	{
		_template = template;
		_paramId = paramId;
	}

	/**
	 * A unit system or parameter that is not known gives empty units.
	 */
	@Override
	public String renderString(int unitSystem)
	{
		if (_template == null)
		{
			return "";
		}
		// String.replace swaps every "%S" literally and case-sensitively, so "%s" stays as is. An
		// unknown id or unit system inserts "", turning "Flow (%S)" into "Flow ()".
		return _template.replace(UNITS_PLACEHOLDER, Parameter.getUnitsStringForSystem(_paramId, unitSystem));
	}

	public int getParameterId()
	{
		return _paramId;
	}

	/**
	 * @return the label as given, placeholders included
	 */
	@Override
	public String toString()
	{
		return _template;
	}
}
