package hec.rss.model;

/**
 * The <code>PulseResponse</code> class defines the routing model
 * characteristics for hydrologic routing via a pulse response function.
 * 
 */
public class PulseResponse
{

	/**
	 * Creates a new instance of PulseResponse
	 */
	public PulseResponse()
	{
	}

	/**
	 * Gets the source reservoir index for this routing element.
	 */
	public int getResIndex()
	{
		return resIndex;
	}

	/**
	 * Sets the source reservoir index for this routing element.
	 */
	public void setResIndex(int resIndex)
	{
		this.resIndex = resIndex;
	}

	/**
	 * Gets the number of the outlet whose flow determines the blur through this
	 * routing element.
	 */
	public int getOutletNumber()
	{
		return outletNumber;
	}

	/**
	 * Sets the number of the outlet whose flow determines the blur through this
	 * routing element.
	 */
	public void setOutletNumber(int outletNumber)
	{
		this.outletNumber = outletNumber;
	}

	/**
	 * Gets the total loss of flow due to routing through this element.
	 */
	public double getLossFac()
	{
		return lossFac;
	}

	/**
	 * Sets the total loss of flow due to routing through this element.
	 */
	public void setLossFac(double lossfac)
	{
		this.lossFac = lossfac;
	}

	/**
	 * Gets the maximum coefficient to be used.
	 */
	public double getMaxCoef()
	{
		return maxCoef;
	}

	/**
	 * Sets the maximum coefficient to be used when hydrologic routing through
	 * this element.
	 */
	public void setMaxcoef(double maxcoef)
	{
		this.maxCoef = maxcoef;
	}

	/**
	 * Gets the response array of this routing element.
	 */
	public double[] getResponse()
	{
		return response;
	}

	/**
	 * Sets the response array to be used when hydrologic routing
	 * through this element.
	 */
	public void setResponse(double[] response)
	{
		// The caller's array is stored by reference, so later changes to it show here.
		this.response = response;
	}

	/**
	 * Sets the first time step of influence for this element in absolute time.
	 */
	public void setOffset(int offset)
	{
		this.offset = offset;
	}

	/**
	 * Gets the first time step of influence for this element in absolute time.
	 */
	public int getOffset()
	{
		return offset;
	}

	/**
	 * Gets the duration of the pulse response.
	 */
	public int getPulseWidth()
	{
		return pulseWidth;
	}

	/**
	 * Sets the duration of the pulse response in simulation time steps, WARNING
	 * (this is not the number of data points in the ordinate).
	 */
	public void setPulseWidth(int width)
	{
		this.pulseWidth = width;
	}

	/**
	 * Gets the lag when hydrologic routing through this element.
	 */
	public int getLag()
	{
		return lag;
	}

	/**
	 * Sets the lag when hydrologic routing through this element.
	 */
	public void setLag(int lag)
	{
		this.lag = lag;
	}

	/**
	 * Set a true (non-integer) lag when hydrologic routing through this
	 * element.
	 */

	public void setDLag(double dl)
	{
		dLag = dl;
	}

	/**
	 * Gets a true (non-integer) lag when hydrologic routing through this
	 * element.
	 */

	public double getDLag()
	{
		return dLag;
	}

	/**
	 * Gets the INTEGER part of a true (non-integer) lag when hydrologic routing
	 * through this element.
	 */
	public int getDLagInt()
	{
		// The tolerance makes a lag a hair below a whole number count as that number: 2.9999999999
		// gives 3. Negative lags truncate toward zero.
		return (int) (dLag + tolerance);
	}

	/**
	 * Gets the FRACTIONAL part of a lag when hydrologic routing through this
	 * element as a number between 0.0 and <1.0, where this fractional part
	 * represents the fraction of a preceding time interval that this lag
	 * applies.
	 */
	public double getDLagB()
	{
		// dLag=2.25 gives int 2 and b 0.25. A value just under a whole number would go slightly
		// negative, so it is clamped to 0.
		double b = dLag - getDLagInt();
		if (b < 0.0)
			b = 0.0;
		return b;

	}

	/**
	 * Same rounding as getDLagInt, for any lag value and without an instance.
	 */
	public static int calcDLagInt(double dlag)
	{
		return (int) (dlag + tolerance);
	}

	/**
	 * Same clamped fraction as getDLagB: 1.5 gives 0.5.
	 */
	public static double calcDLagB(double dlag)
	{
		double b = dlag - calcDLagInt(dlag);
		if (b < 0.0)
			b = 0.0;
		return b;

	}

	/** The routing element's reservoir index. */
	int resIndex;
	/** The routing element's outlet index. */
	int outletNumber;
	/** The routing element's lag. */
	int lag;
	/** The routing element's true (non-integer) lag. */
	double dLag;
	/** The routing element's loss factor. */
	double lossFac;
	/** The value by which to multiply the response function. */
	double maxCoef;
	/** The duration of the pulse response. */
	int pulseWidth;
	/** The response of this element. */
	double[] response;
	/** Workspace for weighting outflows. */
	double[] weights;
	/** Working index into the response ordinates. */
	int index;
	/** First time step of influence for this element. */
	int offset;

	/**
	 * One tolerance shared by the instance and static lag methods.
	 */
	private static double tolerance = 1.0e-8;

};
