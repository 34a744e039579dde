/*
 * A UnitsConversionException that Units throws for an unknown unit or for two units of different
 * kinds; ParameterException extends it for conversions between unit systems.
 */
package hec.data;

/**
 * Thrown when data cannot be taken from one unit to another: a unit that is not known, or two
 * units of different kinds.
 * @see hec.data.Units
 */
public class HecDataException extends UnitsConversionException
{
	public HecDataException(String fromUnit, String toUnit)
	{
		super(fromUnit, toUnit);
	}

	public HecDataException(String message)
	{
		super(message);
	}
}
