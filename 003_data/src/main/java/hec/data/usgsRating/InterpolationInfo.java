package hec.data.usgsRating;

/** An <code>InterpolationInfo</code> instance stores the indices of a pair of values and the fraction
 *	between the values at which an interpolated value occurs; i.e. 0 ==&gt; the interpolated <i>x</i> value
 *	equals the lower <i>x</i> value, 1 ==&gt; the interpolated <i>x</i> value equals the upper <i>x</i> value,
 *	.5 ==&gt; the interpolated <i>x</i> value is exactly midway between the lower and upper <i>x</i> values.
 *
 *	@see RatingValues
 */

public class InterpolationInfo {
	/** Previous (lower) value's index. */
	protected int	prevIndex;

	/** Next (upper) value's index. */
	protected int	nextIndex;

	/** The value to be interpolated. */
	protected Double	interpValue	= null;

	/** The value of the prevIndex value. */
	protected double	prevValue;

	/** The value of the nextIndex value. */
	protected double	nextValue;

	/** Linear (numeric) interpolation fraction. */
	protected double	fraction		= -Float.MAX_VALUE;

	/** Logarithmic interpolation fraction. */
	protected double	logFraction		= -Float.MAX_VALUE;

	/** Base object. */
	protected Object	baseObject		= null;
	
	/**
	 * 
	 * @param logXScale
	 * @param interpolationValue
	 * @param float_prevIndex
	 * @param double_prevValue
	 * @param double_nextValue
	 * @param baseObject
	 * @throws RatingException
	 */
	public InterpolationInfo(
		boolean logXScale, 
		double interpolationValue, 
		int float_prevIndex,
		double double_prevValue, 
		double double_nextValue, 
		Object baseObject)
		throws RatingException
	{
		this(logXScale, interpolationValue, null, float_prevIndex, double_prevValue, double_nextValue, baseObject);
	}

	/**
	 * 
	 * @param logXScale
	 * @param interpolationValue
	 * @param float_prevIndex
	 * @param double_prevValue
	 * @param double_nextValue
	 * @param clampEdges
	 * @param baseObject
	 * @throws RatingException
	 */
	public InterpolationInfo(
		boolean logXScale, 
		double interpolationValue, 
		int float_prevIndex, 
		double double_prevValue, 
		double double_nextValue, 
		boolean clampEdges, 
		Object baseObject)
		throws RatingException
	{
		this(logXScale, interpolationValue, null, float_prevIndex, double_prevValue, double_nextValue, clampEdges, baseObject);
	}

	/**
	 * 
	 * @param logXScale
	 * @param interpolationValue
	 * @param double_prevIndex
	 * @param float_prevIndex
	 * @param double_prevValue
	 * @param double_nextValue
	 * @param baseObject
	 * @throws RatingException
	 */
	public InterpolationInfo( 
		boolean logXScale, 
		double interpolationValue, 
		Double double_prevIndex,
		int float_prevIndex, 
		double double_prevValue, 
		double double_nextValue, 
		Object baseObject)
		throws RatingException {
		this(logXScale, interpolationValue, double_prevIndex, float_prevIndex, double_prevValue, double_nextValue, false, baseObject);
	}

	/**
	 * 
	 * @param logXScale
	 * @param interpolationValue
	 * @param double_prevIndex		offset subtracted from the values before the logarithmic fraction is taken, or <code>null</code>
	 * @param float_prevIndex
	 * @param double_prevValue
	 * @param double_nextValue
	 * @param clampEdges
	 * @param baseObject
	 * @throws RatingException
	 */
	public InterpolationInfo( 
		boolean logXScale, 
		double interpolationValue, 
		Double double_prevIndex,
		int float_prevIndex, 
		double double_prevValue, 
		double double_nextValue, 
		boolean clampEdges, 
		Object baseObject)
		throws RatingException
	{
		prevIndex		= float_prevIndex;
		// The upper index is always the lower index plus one; only the index-pair constructor can
		// set another pairing.
		nextIndex		= float_prevIndex + 1;
		// The value is boxed here, so getInterpValue never throws for objects built by this
		// constructor.
		interpValue		= new Double(interpolationValue);
		prevValue		= double_prevValue;
		nextValue		= double_nextValue;
		this.baseObject	= baseObject;

		// Equal end values would make the fraction a division by zero. With clamping they give -1
		// below, 2 above and 0 on the value; a NaN input leaves both fractions at the
		// -Float.MAX_VALUE "undefined" marker.
		if (double_nextValue == double_prevValue)
		{
			if (clampEdges)
			{
				if (interpolationValue < double_prevValue)
				{
					logFraction	= -1.;
					fraction	= -1.;
				}
				else if (interpolationValue > double_nextValue)
				{
					logFraction	= 2.;
					fraction	= 2.;
				}
				else if (interpolationValue == double_prevValue)
				{
					logFraction	= 0.;
					fraction	= 0.;
				}
			}
			else
				throw new RatingException("Cannot divide by zero.");
		}
		else
		{
			// Linear fraction, for example a value of 15 between 10 and 20 gives (15-10)/(20-10) =
			// 0.5; it falls outside 0..1 when the value lies outside the pair.
			fraction =	(interpolationValue - double_prevValue)	/ (double_nextValue - double_prevValue);

			if (logXScale == false)
			{
				logFraction	= fraction;
				return;
			}
			// With an offset, the logarithmic fraction is taken on the values minus the offset,
			// for example an offset of 1 with values 2 and 10 uses log 1 and log 9. A difference
			// that is not positive and finite leaves the logarithmic fraction undefined.
			if (double_prevIndex != null)
			{
				double prevIndex = double_prevIndex.doubleValue();
				double ph = double_prevValue - prevIndex;
				if (ph <= 0. || Double.isNaN(ph) == true || Double.isInfinite(ph) == true)
					return;
				ph = Math.log(double_prevValue - prevIndex);
				double nh = double_nextValue - prevIndex;
				if (nh <= 0. || Double.isNaN(nh) == true || Double.isInfinite(nh) == true)
					return;
				nh = Math.log(double_nextValue - prevIndex);
				logFraction = (Math.log(interpolationValue - prevIndex) - ph) / (nh - ph);
				return;
			}

			// A log scale needs both values positive and finite; otherwise logFraction stays at
			// its -Float.MAX_VALUE marker while the linear fraction is already set.
			if (double_prevValue <= 0. || Double.isNaN(double_prevValue) == true	|| Double.isInfinite(double_prevValue) == true)
				return;
			double ph = Math.log(double_prevValue);

			if (double_nextValue <= 0. || Double.isNaN(double_nextValue) == true	|| Double.isInfinite(double_nextValue) == true)
				return;
			double nh = Math.log(double_nextValue);

			// For example a value of 10 between 1 and 100 gives (log 10 - log 1)/(log 100 - log 1)
			// = 0.5.
			logFraction	= (Math.log(interpolationValue) - ph) / (nh - ph);
	}
	}

	/**
	 * 
	 * @param int_RatingValuesPrevIndex
	 * @param int_RatingValuesNextIndex
	 * @param double_RatingValuesPrevValue
	 * @param double_RatingValuesNextValue
	 * @param double_RatingValuesFraction
	 * @param baseObject
	 */
	public InterpolationInfo(
		int int_RatingValuesPrevIndex, 
		int int_RatingValuesNextIndex, 
		long double_RatingValuesPrevValue, 
		long double_RatingValuesNextValue, 
		double double_RatingValuesFraction,
		Object baseObject)
	{
		// This constructor takes the fraction as given, sets no interpolation value and leaves
		// logFraction undefined.
		prevIndex	= int_RatingValuesPrevIndex;
		nextIndex	= int_RatingValuesNextIndex;
		prevValue	= double_RatingValuesPrevValue;
		nextValue	= double_RatingValuesNextValue;
		fraction	= double_RatingValuesFraction;
		this.baseObject	= baseObject;
	}

	/** Returns the index of the first of a pair of values that are next to (and on either side
	 *	of) the <code>interpValue</code>.
	 *	@return					The index of the lesser of a pair of values.
	 */
	public int getPrevIndex()
	{
		return prevIndex;
	}

	/** Returns the index of the last of a pair of values that are next to (and on either side
	 *	of) the <code>interpValue</code>.
	 *	@return					The index of the greater of a pair of values.
	 */
	public int getNextIndex()
	{
		return nextIndex;
	}

	/** Returns the value to be interpolated.
	 *	@return					The value to be interpolated.
	 */
	public double getInterpValue()
		throws RatingException {
		return getInterpValueObject();
	}

	/** Returns the value to be interpolated.
	 *	@return					The value to be interpolated.
	 */
	public Double getInterpValueObject()
		throws RatingException {
		if (interpValue == null)
			throw new RatingException(
				"Interpolation value has not been set.");
		return interpValue;
	}

	/** Returns the value that is just below the <code>interpValue</code>.
	 *	@return					The lesser of a pair of values.
	 */
	public double getPrevValue()
	{
		return prevValue;
	}

	/** Returns the value that is just above the <code>interpValue</code>.
	 *	@return					The greater of a pair of values.
	 */
	public double getNextValue()
	{
		return nextValue;
	}
	
	/** Returns the object from which this <code>InterpolationInfo</code> was created.
	 *	@return					The base object.
	 */
	public Object getBaseObject()
	{
		return baseObject;
	}
	
	/** Returns the linear interpolated fraction of the way between <code>P</code> and <code>N</code>.
	 *	@return					The linear fraction between the pair of values.
	 */
	public double getInterpolationFraction()
	{
		return fraction;
	}
	
	/** Returns the logarithmic interpolated fraction of the way between <code>P</code> and <code>N</code>.
	 *	@return					The logarithmic fraction between the pair of values.
	 */
	public double getLogInterpolationFraction()
	{
		return logFraction;
	}
	
	/** Returns <code>true</code> if <code>P</code> is &gt; <code>interpValue</code>.
	 *	@return					Underflow indicator.
	 *	@throws RatingException if the linear fraction is undefined
	 */
	public boolean isUnderflow()
		throws RatingException
	{
		// -Float.MAX_VALUE marks a fraction that was never computed; asking for underflow or
		// overflow then throws instead of returning a wrong answer.
		if (fraction != -Float.MAX_VALUE)
			return fraction < 0.;
		else
		{
			throw new RatingException("logFraction and linFraction are both undefined.");
		}
	}
	
	/** Returns <code>true</code> if <code>N</code> is &lt; <code>interpValue</code>.
	 *	@return					Overflow indicator.
	 *	@throws RatingException if the linear fraction is undefined
	 */
	public boolean isOverflow()
		throws RatingException
	{
		if (fraction != -Float.MAX_VALUE)
			return fraction > 1.0;
		else
		{
			throw new RatingException("logFraction and linFraction are both undefined.");
		}
	}
	
	/**
	 * 
	 * @param baseObject
	 * @return
	 */
	public boolean isCreatedFrom(Object baseObject)
	{
		// Compares identity rather than equality, so only the same object matches.
		return baseObject == this.baseObject; 
	}
	
	/** Returns a <code>String</code> representation of this <code>RatingValuesInterpolationInfo</code>
	 *	object. In particular it returns an easy-to-read listing of the <code>RatingValuesInterpolationInfo</code>
	 *	components.
	 *	@return					<code>String</code> representation of this <code>RatingValuesInterpolationInfo</code> object.
	 *	@see Object#toString
	 */
	public String toString()
	{
		String	rater = "RatingValuesInterpolationInfo\n";

		// Throws NullPointerException when no base object was given.
		rater += "\tBase Object                = " + baseObject.hashCode() + "\n";
		rater += "\tPrevious Index             = " + prevIndex + "\n";
		rater += "\tPrevious Value             = " + prevValue + "\n";
		rater += "\tNext Index                 = " + nextIndex + "\n";
		rater += "\tNext Value                 = " + nextValue + "\n";
		rater += "\tLinear Fraction            = " + fraction + "\n";
		rater += "\tLogarithmic Fraction       = " + logFraction + "\n";

		return rater;
	}
}
