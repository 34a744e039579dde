/*
 * Holds a parameter, parameter type and duration, any of which may be null, and prints them joined
 * by JDomLocationLevelRef.DELIM. The copy constructor takes the three parts that another value's
 * getters return.
 */
package hec.data.level;

import hec.data.Duration;
import hec.data.Parameter;
import hec.data.ParameterType;

/**
 * A parameter, parameter type and duration held for a JDOM level object. Its text is
 * "parameter.parameterType.duration".
 */
public class JDomParameterTypedValueImpl implements IParameterTypedValue
{
	private Parameter _parameter;
	private ParameterType _parameterType;
	private Duration _duration;

	public JDomParameterTypedValueImpl()
	{
	}

	public JDomParameterTypedValueImpl(Parameter parameter, ParameterType parameterType, Duration duration)
	{
		_parameter = parameter;
		_parameterType = parameterType;
		_duration = duration;
	}

	/**
	 * A copy of the parts of another value.
	 */
	public JDomParameterTypedValueImpl(IParameterTypedValue other)
	{
		// A null other throws NullPointerException here.
		this(other.getParameter(), other.getParameterType(), other.getDuration());
	}

	@Override
	public Parameter getParameter()
	{
		return _parameter;
	}

	@Override
	public void setParameter(Parameter parameter)
	{
		_parameter = parameter;
	}

	@Override
	public ParameterType getParameterType()
	{
		return _parameterType;
	}

	@Override
	public void setParameterType(ParameterType parameterType)
	{
		_parameterType = parameterType;
	}

	@Override
	public Duration getDuration()
	{
		return _duration;
	}

	@Override
	public void setDuration(Duration duration)
	{
		_duration = duration;
	}

	/**
	 * A part that is not set is left empty, so "Elev..0" has no parameter type.
	 */
	@Override
	public String toString()
	{
		String d = JDomLocationLevelRef.DELIM;
		// Both delimiters are always written, so a value with only a duration prints as two
		// delimiters followed by the duration, and a value with no parts prints as the two
		// delimiters alone.
		return (_parameter == null ? "" : _parameter.toString()) + d
			+ (_parameterType == null ? "" : _parameterType.toString()) + d
			+ (_duration == null ? "" : _duration.toString());
	}
}
