package hec.data;

/**
 * A value whose text depends on the unit system it is shown in.
 */
public interface ParameterString
{
	/**
	 * @param unitSystem the unit system to show the text in (see hec.data.Units)
	 * @return the text in that unit system
	 */
	String renderString(int unitSystem);
}
