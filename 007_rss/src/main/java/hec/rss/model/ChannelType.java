/*
 * Defines a fixed set of channel-type constants, each tagged with a sequential integer from a
 * static counter, and maps them to and from display labels. The typed equals compares those
 * integers rather than object identity, and fromString matches labels case-insensitively, falling
 * back to UNKNOWN. Reflection-based field access supports ASCII serialization.
 */
package hec.rss.model;

import hec.io.AsciiSerializable;

import java.lang.reflect.Field;

/**
 * Enumerated class to define the channel type
 * 
 */
public class ChannelType  implements AsciiSerializable
{
	static final long	serialVersionUID	= -3932218208334239993L;

	/**
	 * Must be declared before the constants because static initializers run in textual order,
	 * giving UNKNOWN 0, TRAPEZOID 1, CIRCLE 2 and EIGHT_POINT 3.
	 */
	private static int	count				= 0;

	public final static ChannelType	UNKNOWN			= new ChannelType(count++);
	public final static ChannelType	TRAPEZOID		= new ChannelType(count++);
	public final static ChannelType	CIRCLE			= new ChannelType(count++);
	public final static ChannelType	EIGHT_POINT		= new ChannelType(count++);

	private int			_value;
	
	/**
	 * An instance built here has _value 0, so it compares equal to UNKNOWN until setFieldObject
	 * assigns _value.
	 */
	public ChannelType()
	{
		
	}

	private ChannelType(int value)
	{
		_value = value;
	}

	public boolean equals(ChannelType type)
	{
		return this._value == type._value;
	}

	public int HashCode()
	{
		return _value;
	}

	@Override
	public String toString()
	{
		if (_value == CIRCLE._value)
		{
			return "Circle";
		}
		if (_value == EIGHT_POINT._value)
		{
			return "8-point";
		}
		if (_value == TRAPEZOID._value)
		{
			return "Trapezoid";
		}
		return "Unknown";
	}

	/**
	 * A null value throws NullPointerException; matching uses the toString labels, so "8-POINT"
	 * yields EIGHT_POINT.
	 */
	public static ChannelType fromString(String value)
	{
		if (value.equalsIgnoreCase(CIRCLE.toString()))
		{
			return CIRCLE;
		}
		if (value.equalsIgnoreCase(EIGHT_POINT.toString()))
		{
			return EIGHT_POINT;
		}
		if (value.equalsIgnoreCase(TRAPEZOID.toString()))
		{
			return TRAPEZOID;
		}
		return UNKNOWN;
	}
	
	@Override
	public Object getFieldObject(Field field)
	{
		try
		{
			return field.get(this);
		}
		catch (IllegalAccessException e)
		{
			return null;
		}
	}

	@Override
	public boolean setFieldObject(Field field, Object value)
	{
		try
		{
			field.set(this, value);
			return true;
		}
		catch (IllegalAccessException e)
		{
			return false;
		}
		catch (IllegalArgumentException e)
		{
			return false;
		}
	}
}
