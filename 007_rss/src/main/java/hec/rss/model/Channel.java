package hec.rss.model;

import hec.data.ParamDouble;
import hec.data.Parameter;
import hec.io.AsciiSerializable;
import hec.lang.InvalidStateException;

import java.lang.reflect.Field;

import rma.util.RMAConst;

/**
 * Abstract class that defines a channel.
 * 
 */
public abstract class Channel implements AsciiSerializable
{
	/**
	 * Length and slope are kept in the channel's unit system. isValid requires both to be valid
	 * values above zero.
	 */
	protected double _length;
	protected double _slope;

	protected int _unitSystem = 0;

	public double getLength()
	{
		return _length;
	}

	public double getSlope()
	{
		return _slope;
	}
	
	public void setLength(double length)
	{
		_length = length;
	}

	public void setSlope(double slope)
	{
		_slope = slope;
	}

	/**
	 * return the length value as a ParamDouble. Note, _unitSystem needs to be
	 * set in the Channel class before this value can be read.
	 *
	 * @param length receives the channel length
	 */
	public void getLength(ParamDouble length)
	{
		length.setValue(_length);
		length.setUnitSystem(getUnitSystem());
		length.setPrecision(2);
		length.setParameterId(Parameter.PARAMID_LENGTH);
	}

	/**
	 * set the channel length. Note, the unit system needs to be set before this
	 * method is called. A value in another unit system is converted.
	 */
	public void setchannelLength(ParamDouble length)
	{
		// A null argument leaves the length unchanged.
		if (length == null)
		{
			return;
		}
		int unitSystem = getUnitSystem();
		// Matching unit systems copy the value as is. Otherwise the value is converted into this
		// channel's unit system, so set the unit system first.
		if (unitSystem == length.getUnitSystem())
		{
			_length = length.getValue();
		}
		else
		{
			_length = length.convertToUnitSystem(unitSystem);
		}
	}

	public int getUnitSystem()
	{
		return _unitSystem;
	}

	public void setUnitSystem(int unitSystem)
	{
		_unitSystem = unitSystem;
	}

	/**
	 * Subclasses override this. The base value UNKNOWN makes isValid fail.
	 */
	public ChannelType getChannelType()
	{
		return ChannelType.UNKNOWN;
	}

	/**
	 * Checks run in order: type, slope, length, unit system. The first failure prints to standard
	 * output and throws, so a normal return is always true.
	 */
	public boolean isValid() throws InvalidStateException
	{
		boolean noErrors = true;
		if(getChannelType() == ChannelType.UNKNOWN)
		{
			noErrors = false;
			System.out.println("ERROR: Channel type has not been set");
			throw new InvalidStateException(this,"Channel type has not been set");
		}

		if (!RMAConst.isValidValue(_slope) || _slope <= 0)
		{
			noErrors = false;
			System.out.println("ERROR: Invalid channel slope");
			throw new InvalidStateException(this,"Invalid Channel Slope. Slope (" + _slope 
													+ ") is not a valid value or is less than or equal to 0");
		}

		if (!RMAConst.isValidValue(_length) || _length <= 0)
		{
			noErrors = false;
			System.out.println("ERROR: Invalid channel length");
			throw new InvalidStateException(this,"Invalid Channel length. Length (" + _length 
													+ ") is not a valid value or is less than or equal to 0");
		}

		// Zero is the field's default and counts as an unset unit system.
		if(_unitSystem == 0)
		{
			noErrors = false;
			System.out.println("ERROR: Unit system has not been set for channel");
			throw new InvalidStateException(this,"Unit system has not been set for channel");
		}
		
		return noErrors;
	}

	/**
	 * Gets the celerity of the channel
	 * 
	 * @return celerity for a given flow depth
	 */
	public abstract double getCelerity(double depth);

	/**
	 * Gets the top width of the channel
	 * 
	 * @return topwidth for a given flow depth
	 */
	public abstract double getTopWidth(double depth);

	/**
	 * Gets the depth for a given flow
	 * 
	 * @param flow
	 * @return depth
	 */
	public abstract double getDepth(double flow);

	/**
	 * An inaccessible field yields null. Subclasses fall back to this when their own reflective
	 * access fails.
	 */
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
	public boolean setFieldObject(Field field,Object value)
	{
		try
		{
			field.set(this,value);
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
