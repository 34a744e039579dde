package hec.rss.model;

import hec.data.ParamDouble;
import hec.data.Parameter;
import hec.lang.InvalidStateException;

import java.lang.reflect.Field;

import rma.util.RMAConst;

/**
 * Implements a circular channel
 * 
 */
public class CircularChannel extends Channel
{
	static final long	serialVersionUID	= -5613639874783498148L;

	private double		_diameter;
	private double		_manningsN;
	/**
	 * Exponent m in flow = k * A^m. Velocity uses A^(m-1), and celerity is m times velocity.
	 */
	private double		_m					= 1.25;

	@Override
	public ChannelType getChannelType()
	{
		return ChannelType.CIRCLE;
	}

	/**
	 * gets the diameter of the circle of circular channels
	 * 
	 * @return diameter
	 */
	public double getDiameter()
	{
		return _diameter;
	}

	/**
	 * Get Mannings'n
	 * 
	 * @return Manning's n
	 */
	public double getManningsN()
	{
		return _manningsN;
	}

	/**
	 * Sets the diameter of the circle
	 * 
	 * @param diameter
	 */
	public void setDiameter(double diameter)
	{
		this._diameter = diameter;
	}

	/**
	 * Sets the manning's n
	 * 
	 * @param n
	 */
	public void setManningsN(double n)
	{
		this._manningsN = n;
	}

	/**
	 * returns the diameter of the circle. Units are based on how the model was
	 * setup
	 *
	 * @param diameter receives the diameter
	 */
	public void getDiameter(ParamDouble diameter)
	{
		if (diameter == null)
		{
			return;
		}
		diameter.setValue(_diameter);
		diameter.setUnitSystem(getUnitSystem());
		diameter.setPrecision(2);
		diameter.setParameterId(Parameter.PARAMID_WIDTH);
	}

	/**
	 * set the diameter of the circle, converted to the model's unit system
	 *
	 * @param diameter to set
	 */
	public void setDiameter(ParamDouble diameter)
	{
		if (diameter == null)
		{
			return;
		}
		int unitSystem = getUnitSystem();
		if (unitSystem == diameter.getUnitSystem())
		{
			_diameter = diameter.getValue();
		}
		else
		{
			_diameter = diameter.convertToUnitSystem(unitSystem);
		}
	}

	@Override
	public boolean isValid() throws InvalidStateException
	{
		boolean noErrors = true;

		if (!super.isValid())
		{
			noErrors = false;
		}

		// Diameter must be at least 0.01 and n at least 0.001. super.isValid throws rather than
		// returning false, so its result never changes noErrors.
		if (!RMAConst.isValidValue(_diameter) || _diameter < .01)
		{
			noErrors = false;
			System.out.println("ERROR: Invalid channel diameter");
			throw new InvalidStateException(this,"Invalid channel diameter. Diameter (" + _diameter 
													+ ") is an invalid value or less than 0.01");
		}

		if(!RMAConst.isValidValue(_manningsN) || _manningsN < .001)
		{
			noErrors = false;
			System.out.println("ERROR: Invalid Manning's n for channel");
			throw new InvalidStateException(this,"Invalid Manning's n for channel. Manning's n (" + _manningsN 
													+ ") is an invalid value or less than 0.001");
		}

		return noErrors;
	}

	/**
	 * 
	 * @param flowDepth
	 *            flow depth to calculate area for
	 * @return Area of flow
	 */
	public double getArea(double flowDepth)
	{
		if(flowDepth <= 0)
		{
			return 0;
		}
		double R = _diameter / 2;
		// Theta is the central angle of the dry segment, whose area is subtracted from the full
		// circle. Example: diameter 2 and depth 1 give theta = pi and area pi/2, about 1.571.
		// Depths above the diameter put the acos argument over 1 and give NaN.
		double cosTheta = (flowDepth - R) / R;
		double theta = 2.0 * Math.acos(cosTheta);
		double area = (R * R) * ((Math.PI) - ((theta - Math.sin(theta)) / 2.0));	
		return area;
	}

	/**
	 * Gets the Top width of the water at the specified flow depth
	 * 
	 * @param flowDepth
	 *            flow depth
	 * @return top width
	 */
	@Override
	public double getTopWidth(double flowDepth)
	{
		if(flowDepth <= 0)
		{
			return 0;
		}
		// Chord width at the water surface. Example: diameter 2 and depth 1 give 2.0. Depths above
		// the diameter take the root of a negative number and give NaN.
		return 2.0 * Math.sqrt(_diameter*flowDepth - flowDepth*flowDepth);
	}

	// coefficient relating velocity to a power of the flow area
	private double getVelocityCoefficient()
	{
		double k = 0.503;
		if (getUnitSystem() == 1)
		{
			k = 0.747458;
		}
		// Scales with sqrt(slope)/n and diameter^(1/6). isValid keeps n at least 0.001, so after
		// validation the division is finite. Any unit system other than 1 uses 0.503.
		return k / _manningsN * Math.sqrt(_slope) * Math.pow(_diameter, 1.0 / 6.0);
	}

	/**
	 * Calculates the velocity given a depth.
	 * 
	 * @param flowDepth
	 *            flow depth
	 * @return velocity at the given flow depth
	 */
	public double getVelocity(double flowDepth)
	{
		if(flowDepth <= 0)
		{
			return 0;
		}
		double areaMEpow1 = getArea(flowDepth);
		double areaPOW1 = Math.pow(areaMEpow1, _m - 1.0);
		return getVelocityCoefficient() * areaPOW1;
	}

	/**
	 * Calculates the celerity given a depth.
	 * 
	 * @param flowDepth
	 *            flow depth
	 * @return celerity at the given flow depth
	 */
	@Override
	public double getCelerity(double flowDepth)
	{
		if(flowDepth <= 0)
		{
			return 0;
		}
		double areaMEpow1 = getArea(flowDepth);
		double areaPOW1 = Math.pow(areaMEpow1, _m - 1.0);
		double cel = getVelocityCoefficient() * _m * areaPOW1;
		return cel;
	}

	/**
	 * Calculates the depth given a flow rate.
	 * 
	 * @param flow
	 *            flow to get the correspond depth for
	 * @return depth at the given flow rate
	 */
	@Override
	public double getDepth(double flow)
	{
		// Inverting flow = k * A^m gives yPow, the flow area this flow needs. Zero flow gives area
		// 0.
		double flowPOW1 = flow / getVelocityCoefficient();
		double m = 1.0 / _m;
		double yPow = Math.pow(flowPOW1,m);

		double d = _diameter;
		double y = 0.0;
		// Above this area the iteration is skipped and a fixed fraction of the diameter is
		// returned.
		if (yPow > .65 * d * d)
		{
			y = .771*d; // nearly full section, approximate depth
		}
		else
		{
			// Starts from 0.3 of the diameter and stops when a step is under 0.001 or after 20
			// steps, keeping the last estimate either way.
			int maxIteration = 20;
			double limit = 0.001;

			double R = d / 2.0;
			double yn = 0.3*d;
			// Newton iteration on the flow area of the partly filled circle
			for (int numberIterations = 0; numberIterations < maxIteration; numberIterations++)
			{
				double yn1 = yn;
				double D = R - yn1;
				double upd1 = D * Math.sqrt(R * R - Math.pow(D, 2.0));
				double upd2 = (R * R * Math.asin(D / R)) + upd1;
				// dgex is the wetted area at depth yn1 minus the target area. 2n is the top width,
				// the derivative of area with depth, which makes the update a Newton step.
				double dgex = 0.5 * ((Math.PI) * R * R) - upd2 - yPow;
				double n = Math.sqrt(2.0 * R * yn1 - yn1 * yn1);
				yn = yn1 - (dgex / (2.0 * n));
				if (Math.abs(yn - yn1) < limit)
				{
					break;
				}
			}
			y = yn;
		}
		// Clamps an overshooting iteration so a negative depth is never returned.
		if (y < 0.0)
		{
			y = 0.0;
		}
		return y;
	}

	/**
	 * Fields this class cannot access are retried through Channel.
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
			return super.getFieldObject(field);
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
			return super.setFieldObject(field, value);
		}
		catch (IllegalArgumentException e)
		{
			return super.setFieldObject(field, value);
		}
	}
}
