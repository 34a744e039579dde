/*
 * Models a trapezoidal channel section from bottom width, side slope and Manning's n. It computes
 * flow area, top width and wetted perimeter from depth, Manning velocity using the inherited
 * _slope, wave celerity, and the depth for a given flow by Newton iteration. Every depth or flow
 * at or below zero yields 0. Unit system 1 uses the 1.486 Manning factor, any other uses 1.0.
 */
package hec.rss.model;

import hec.data.ParamDouble;
import hec.data.Parameter;
import hec.lang.InvalidStateException;

import java.lang.reflect.Field;

import rma.util.RMAConst;

/**
 * TrapezoidalChannel
 *
 * <P> A channel with a trapezoidal cross section, defined by bottom width,
 * side slope and Manning's n.
 */

public class TrapezoidalChannel extends Channel
{

	static final long serialVersionUID = 3106384038442124403L;

	/** bottom width of trapezoidal channel */
	private double _bottomWidth;
	/** side slope of trapezoidal channel */
	private double _sideSlope;
	/** Manning's "n" for trapezoidal channel */
	private double _manningsN;
	


	/** returns ChannelType.TRAPEZOID */
	public ChannelType getChannelType()
	{
		return ChannelType.TRAPEZOID;
	}

	/**
	*get _bottomwidth
	*/
	public double getBottomWidth()
	{
		return _bottomWidth;

	}

	public double getSideSlope()
	{
		return _sideSlope;

	}

	public double getManningsN()
	{
		return _manningsN;

	}

	public void setBottomWidth(double val)
	{
		_bottomWidth = val;

	}

	public void setSideSlope(double val)
	{
		_sideSlope = val;

	}

	public void setManningsN(double val)
	{
		_manningsN = val;

	}
		
	
	/**
	 * A null holder is ignored; otherwise it receives the width, the channel's unit system,
	 * two-decimal precision and the width parameter id.
	 */
	public void getBottomWidth(ParamDouble w)
	{
		if (w == null) return;
		w.setValue(_bottomWidth);
		w.setUnitSystem(getUnitSystem());
		w.setPrecision(2);
		w.setParameterId(Parameter.PARAMID_WIDTH);
	}
	/**
	 * The value is taken as is when unit systems match, otherwise converted to the channel's
	 * system.
	 */
	public void setBottomWidth(ParamDouble w)
	{
		if (w == null) return;
		int unitSys = getUnitSystem();
		if (unitSys == w.getUnitSystem()) 
			_bottomWidth = w.getValue();
		else
			_bottomWidth = w.convertToUnitSystem(unitSys);
	}
	
	
	
	

	/**
	 * Bad own values throw on the first one found, so a false return can only come from the
	 * superclass check. The accepted ranges are width and slope at least 0 and n at least 0.001.
	 */
	public boolean isValid() throws InvalidStateException
	{
		// test for any bad values
		int numBadVals = 0;
		if (!super.isValid())
		{
			numBadVals++;
		}
		
		if (!RMAConst.isValidValue(_bottomWidth) || (_bottomWidth < 0.0))
		{
			System.out.println ("ERROR: Invalid channel bottom width");
			numBadVals++;
			throw new InvalidStateException(this, "Invalid Channel bottom width (" +
			                                    _bottomWidth + "). Width is either an invalid value or " +
			                                    "less than 0");
		}
		if (!RMAConst.isValidValue(_sideSlope) || (_sideSlope < 0.0))
		{
			System.out.println ("ERROR: Invalid channel side slope");
			numBadVals++;
			throw new InvalidStateException(this, "Invalid Channel side slope (" +
			                                    _sideSlope + "). Slope is either an invalid value or " +
			                                    "less than 0");
		}
		if (!RMAConst.isValidValue(_manningsN) || (_manningsN < 0.001))
		{
			System.out.println ("ERROR: Invalid Manning's n for channel");
			numBadVals++;
			throw new InvalidStateException(this, "Invalid Manning's n (" +
			                                   _manningsN + ") for channel. Manning's n is either an invalid value or " +
			                                   "less than 0.001");
		}
		
		return (numBadVals == 0);
	}



	/**
	 * get area of flow
	 * (implements abstract method from parent)
	 */
	public double getArea(double depth)
	{
		if (depth <= 0.0) return 0.0;
		// Example: width 10, side slope 2, depth 3 gives 3*(10+6) = 48.
		return depth * (_bottomWidth + _sideSlope * depth);
	}


	/**
	 * get top width of flow
	 * (implements abstract method from parent)
	 */
	public double getTopWidth(double depth)
	{
		if (depth <= 0.0) return 0.0;
		// Same example: 10 + 2*2*3 = 22.
		return _bottomWidth + 2 * _sideSlope * depth;
	}

	/**
	 * get wet perimeter
	 */
	public double getWetPerimeter(double depth)
	{
		if (depth <= 0.0) return 0.0;
		// Each sloped side has length depth*sqrt(z²+1); same example: 10 + 6*sqrt(5) ≈ 23.42.
		return _bottomWidth + 2 * depth * Math.sqrt(Math.pow(_sideSlope, 2) + 1);
	}


	/**
	 * get velocity of the water of the channel
	 */
	public double getVelocity(double depth)
	{
		if (depth <= 0.0) return 0.0;
		//V = (1 / n) * (Ar / Pr)^(2/3) * S^0.5
		//V = (1.486 / n) * (Ar / Pr)^(2/3) * S^0.5 foot-pound-second
		double factor = 1.0;
		if (getUnitSystem() == 1)
			factor = 1.486;
		// Hydraulic radius is area over wetted perimeter; _slope is the longitudinal slope
		// inherited from Channel.
		double velocity = (factor / _manningsN) * Math.pow((getArea(depth) / getWetPerimeter(depth)), ((double)2 / (double)3)) * Math.sqrt(_slope);
		return velocity;
	}


	/**
	 * calculate the celerity of a wave traveling through the channel
	 */
	public double getCelerity(double depth)
	{
	   if (depth <= 0.0) return 0.0;
	   double topWidth = getTopWidth(depth);
	   
	   double squareSlope = Math.sqrt(_sideSlope * _sideSlope + 1);
	   // Example with side slope 0, width 10 and depth 2: squareSlope is 1 and numerator = 500 +
	   // 120 = 620.
	   double numerator= 10d*_sideSlope*_bottomWidth*depth + 16d*_sideSlope * depth*depth * squareSlope + 5*_bottomWidth*_bottomWidth + 6*_bottomWidth*depth*squareSlope;
	   // Same example: 3*10*(10+4) = 420, so celerity ≈ 1.476 times velocity.
	   double denominator= 3 * topWidth*(_bottomWidth+2*depth*squareSlope);

		double vel = getVelocity(depth);
		double celerity=(numerator/denominator)* vel ;

		return celerity;
	}
	
	/**
	 * solves for the flow depth by Newton iteration on Manning's equation
	 */
	public double getDepth(double flow){
    	if (flow <= 0.0) return 0.0;
    	double error=.001;
    	double factor=1.0;
    	if (getUnitSystem() == 1)
    		factor=1.486;
    	// Constant part of Manning's flow: factor / n * sqrt(slope).
    	double resultPart = factor/_manningsN * Math.sqrt(_slope);
    	// Starting guess is flow/2, or flow/(2*width) for a positive width, e.g. flow 40 and width
    	// 10 gives 2.
    	double lastY=flow/2;
    	if (_bottomWidth>0){
    		lastY=flow/2/_bottomWidth;
    	}
    	boolean converged=false;
    	int count=0;
    	double nextY = lastY;
    	while (!converged && count < 20){
    		double area = (_bottomWidth+_sideSlope*lastY)*lastY;
    		double topWidth = _bottomWidth+2*_sideSlope*lastY;
    		double pWet = _bottomWidth+2*lastY*Math.sqrt(_sideSlope*_sideSlope+1);
    		// Manning flow at the current depth: resultPart * A^(5/3) / P^(2/3).
    		double g = resultPart*Math.pow(area,5.0/3.0)/Math.pow(pWet,2.0/3.0);
    		// Derivative of g, using dA/dy = top width and dP/dy = 2*sqrt(z²+1).
    		double dg=resultPart*(5./3.*Math.pow(area,2.0/3.0)*topWidth/Math.pow(pWet,2.0/3.0)
    				-2./3.*(2*Math.sqrt(_sideSlope*_sideSlope+1))*Math.pow(area,5.0/3.0)/Math.pow(pWet,5.0/3.0));
    		nextY = lastY-(g-flow)/dg;
    		// Stops once a step changes depth by less than 0.001, or after 20 iterations; in that
    		// case the last iterate is returned even if not converged.
    		if (Math.abs(nextY-lastY)<error) converged = true;
    		lastY=nextY;
    		count++;
    	}
    	// A negative Newton result is clamped to 0.
    	if (nextY<0) nextY=0;
    	return nextY;
    }
	
	
	
	public Object getFieldObject(Field f) {
		try {
			return f.get(this);
		} catch (IllegalAccessException e) {}
		// Fields this class cannot read are handed to the superclass.
		return super.getFieldObject(f);
	}
	public boolean setFieldObject(Field f, Object fieldObj) {
		try {
			f.set(this, fieldObj);
			return true;
		} catch (IllegalAccessException e) {
		} catch (IllegalArgumentException e) {}
		// A failed set is retried by the superclass, whose result is returned.
		return super.setFieldObject(f, fieldObj);
	}
    
}
