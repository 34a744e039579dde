/*
 * Declares getters and setters for the three parts that together say what a value measures, how it
 * is typed and over what duration.
 */
package hec.data.level;

import hec.data.Duration;
import hec.data.Parameter;
import hec.data.ParameterType;

/**
 * A parameter with its parameter type and duration, such as "Elev.Inst.0".
 */
public interface IParameterTypedValue
{
	Parameter getParameter();

	void setParameter(Parameter parameter);

	ParameterType getParameterType();

	void setParameterType(ParameterType parameterType);

	Duration getDuration();

	void setDuration(Duration duration);
}
