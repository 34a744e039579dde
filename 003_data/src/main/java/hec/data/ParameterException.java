/*
 * A HecDataException thrown by Units.convertUnits by parameter id, which also wraps the message of
 * a failed conversion by unit name.
 */
package hec.data;

/**
 * Thrown when a value of a parameter cannot be converted between unit systems, because the
 * parameter or a unit system is not known.
 * @see hec.data.Units#convertUnits(double, int, int, int)
 */
public class ParameterException extends HecDataException
{
	public ParameterException(String message)
	{
		super(message);
	}
}
