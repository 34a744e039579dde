/*
 * A read-only number tagged with its parameter and unit system; ParamDouble implements it.
 */
package hec.data;

/**
 * A number of a parameter, held in one unit system.
 */
public interface ParameterValue
{
	double getValue();

	/**
	 * @return the parameter id (see hec.data.Parameter)
	 */
	int getParameterId();

	/**
	 * @return the unit system the value is held in (see hec.data.Units)
	 */
	int getUnitSystem();
}
