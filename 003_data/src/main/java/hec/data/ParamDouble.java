/*
 * Pairs a double with a parameter id, the unit system it is held in and a count of decimal places.
 * renderString converts through Units.convertUnits and then formats, while toString formats the
 * held value as is. Both go through format, which turns undefined values into empty text.
 */
package hec.data;

import java.io.Serializable;
import java.math.BigDecimal;
import java.math.RoundingMode;

import rma.util.RMAConst;

/**
 * A double value of a parameter, held in one unit system and shown with a number of decimal
 * places. An undefined value (see rma.util.RMAConst) shows as an empty string.
 */
public class ParamDouble implements ParameterValue, ParameterString, Cloneable, Serializable
{
	/** The value a new or unparsable ParamDouble holds. */
	public static final double UNDEFINED = Double.NEGATIVE_INFINITY;
	/** The number of decimal places shown when none is given. */
	public static final int DEFAULT_PRECISION = 2;

	/**
	 * Defaults are an undefined value, parameter -1, unit system 0 and two decimals. Unit system 0
	 * is neither English nor SI, so convertToUnitSystem returns the value unconverted.
	 */
	private double _value = UNDEFINED;
	private int _paramId = -1;
	private int _unitSystem = 0;
	private int _precision = DEFAULT_PRECISION;

	public ParamDouble()
	{
	}

	public ParamDouble(double value, int paramId)
	{
		_value = value;
		_paramId = paramId;
	}

	public ParamDouble(double value, int paramId, int unitSystem)
	{
		this(value, paramId);
		_unitSystem = unitSystem;
	}

	public ParamDouble(double value, int paramId, int unitSystem, int precision)
	{
		this(value, paramId, unitSystem);
		_precision = precision;
	}

	@Override
	public double getValue()
	{
		return _value;
	}

	public void setValue(double value)
	{
		_value = value;
	}

	/**
	 * Parses the text as a number; grouping commas are ignored, and blank or unparsable text sets
	 * the value undefined.
	 */
	public void setValue(String text)
	{
		// Resetting first means every early return leaves the value undefined.
		_value = UNDEFINED;
		if (text == null)
		{
			return;
		}
		// Removing every comma turns "1,234.5" into 1234.5, and also turns "1,2" into 12.
		String s = text.trim().replace(",", "");
		if (s.isEmpty())
		{
			return;
		}
		try
		{
			_value = Double.parseDouble(s);
		}
		catch (NumberFormatException e)
		{
			_value = UNDEFINED;
		}
	}

	@Override
	public int getParameterId()
	{
		return _paramId;
	}

	public void setParameterId(int paramId)
	{
		_paramId = paramId;
	}

	@Override
	public int getUnitSystem()
	{
		return _unitSystem;
	}

	/**
	 * Sets the unit system the value is held in; the value itself is not changed.
	 */
	public void setUnitSystem(int unitSystem)
	{
		_unitSystem = unitSystem;
	}

	public int getPrecision()
	{
		return _precision;
	}

	public void setPrecision(int precision)
	{
		_precision = precision;
	}

	/**
	 * Multiplies a defined value by the factor.
	 */
	public void scaleValue(double factor)
	{
		if (RMAConst.isValidValue(_value))
		{
			_value *= factor;
		}
	}

	/**
	 * @return the value in the unit system; the value as held when it is undefined, when either
	 * unit system or the parameter is not known, or when the units do not convert
	 */
	public double convertToUnitSystem(int unitSystem)
	{
		// Each of these cases returns the held value unconverted, so a caller cannot tell a
		// skipped conversion from one that was done.
		if (unitSystem == _unitSystem || !RMAConst.isValidValue(_value)
			|| !Units.isValidUnitsSystem(unitSystem) || !Units.isValidUnitsSystem(_unitSystem))
		{
			return _value;
		}
		try
		{
			// Example: 100 for Flow (id 0) from English (1) to SI (2) converts cfs to cms, giving
			// about 2.8317.
			return Units.convertUnits(_value, _paramId, _unitSystem, unitSystem);
		}
		catch (ParameterException e)
		{
			return _value;
		}
	}

	/**
	 * @return the value converted to the unit system, with this value's decimal places
	 */
	@Override
	public String renderString(int unitSystem)
	{
		return format(convertToUnitSystem(unitSystem));
	}

	private String format(double value)
	{
		if (!RMAConst.isValidValue(value))
		{
			return "";
		}
		if (_precision < 0)
		{
			return Double.toString(value);
		}
		// new BigDecimal(double) uses the exact binary value, so 2.675 at precision 2 gives 2.67,
		// because that double lies just below 2.675. A negative precision takes the
		// Double.toString branch above instead.
		return new BigDecimal(value).setScale(_precision, RoundingMode.HALF_UP).toPlainString();
	}

	@Override
	public Object clone()
	{
		try
		{
			// All fields are primitives, so the shallow copy from Object.clone is fully
			// independent.
			return super.clone();
		}
		catch (CloneNotSupportedException e)
		{
			throw new InternalError(e.toString());
		}
	}

	/**
	 * @return the value in its own unit system, with its decimal places
	 */
	@Override
	public String toString()
	{
		return format(_value);
	}
}
