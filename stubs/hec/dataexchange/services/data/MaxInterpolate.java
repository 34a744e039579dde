package hec.dataexchange.services.data;

import org.jdom.Element;

/**
 * Stands in for the data exchange library's interpolation limit of a mapping: the longest gap
 * that may be filled, counted in intervals or in minutes.
 */
public class MaxInterpolate extends XmlSerializable
{
	public static final String ELEMENT = "max-interpolate";

	public enum InterpolateType
	{
		intervals,
		minutes
	}

	public MaxInterpolate(Element element)
	{
		super(element);
	}

	public InterpolateType getType()
	{
		return InterpolateType.valueOf(required("type"));
	}

	public int getCount()
	{
		return Integer.parseInt(required("count"));
	}
}
