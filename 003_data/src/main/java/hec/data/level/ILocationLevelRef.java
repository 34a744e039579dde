/*
 * Describes a location level by its parts: a location, a parameter, a parameter type, a duration,
 * a specified level and an optional attribute, each with a getter and a setter. It also gives the
 * ids and the XML text built from those parts.
 */
package hec.data.level;

import hec.data.Duration;
import hec.data.Parameter;
import hec.data.ParameterType;
import hec.data.location.LocationTemplate;

/**
 * A reference to a location level: a location, a parameter with its type and duration, a
 * specified level and an optional attribute. Its id is
 * "location.parameter.parameterType.duration.specifiedLevel".
 */
public interface ILocationLevelRef
{
	ISpecifiedLevel getSpecifiedLevel();

	void setSpecifiedLevel(ISpecifiedLevel specLevel);

	LocationTemplate getLocationRef();

	void setLocationRef(LocationTemplate loc);

	Parameter getParameter();

	void setParameter(Parameter param);

	ParameterType getParameterType();

	void setParameterType(ParameterType pt);

	Duration getDuration();

	void setDuration(Duration duration);

	/**
	 * @return the parameter, parameter type and duration of the level
	 */
	IParameterTypedValue getPrototypeLevel();

	void setPrototypeLevel(IParameterTypedValue control);

	String getLocationLevelId();

	/**
	 * @return the level id followed by ";parameter.type.duration.value,units" of the attribute
	 */
	String getLocationLevelAttributeValueUnitsId();

	/**
	 * Unlike the other parts, the office has only a getter here.
	 */
	String getOfficeId();

	IAttributeParameterTypedValue getAttribute();

	void setAttribute(IAttributeParameterTypedValue attribute);

	/**
	 * @return the reference as XML text
	 */
	String toXmlString();
}
