/*
 * Adds a value kept as text, and its units, to a parameter, parameter type and duration.
 */
package hec.data.level;

/**
 * The attribute of a location level: a parameter, parameter type and duration with a value in
 * given units (for example the opening of a gate the level holds at).
 */
public interface IAttributeParameterTypedValue extends IParameterTypedValue
{
	/**
	 * @return the value as text
	 */
	String getValue();

	String getUnits();
}
