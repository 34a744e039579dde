package hec.data;

/**
 * A table label of a parameter, shown with the parameter's units in the display unit system.
 * @see ParameterUnitsLabel
 */
public class ParamLabel extends ParameterUnitsLabel
{
	public ParamLabel(String template, int paramId)
	{
		super(template, paramId);
	}
}
