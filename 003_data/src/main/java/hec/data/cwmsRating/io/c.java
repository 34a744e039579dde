/*
 * Extends the table data with the methods for values inside, below and above the table, defaulting
 * to LINEAR inside and NULL outside. The table rating class reads these fields when it rates a
 * value.
 */
package hec.data.cwmsRating.io;

/**
 * The data of a table rating together with how values between, below and above the table's
 * points are rated: one of the METHOD_ names.
 */
public class c extends RatingContainer
{
	/** Interpolate between the two points around the value (or extrapolate from the end two). */
	public static final String METHOD_LINEAR = "LINEAR";
	/** Take the dependent value of the nearest point. */
	public static final String METHOD_NEAREST = "NEAREST";
	/** Rate the value as undefined. */
	public static final String METHOD_NULL = "NULL";
	/** Refuse to rate the value. */
	public static final String METHOD_ERROR = "ERROR";

	public String inRangeMethod = METHOD_LINEAR;
	public String outRangeLowMethod = METHOD_NULL;
	public String outRangeHighMethod = METHOD_NULL;

	@Override
	public c clone()
	{
		return (c) super.clone();
	}

	@Override
	public boolean equals(Object obj)
	{
		if (!super.equals(obj))
		{
			return false;
		}
		c other = (c) obj;
		// Method names compare exactly here, while rating matches them ignoring case, so "linear"
		// and "LINEAR" make unequal containers that rate alike.
		return inRangeMethod.equals(other.inRangeMethod) && outRangeLowMethod.equals(other.outRangeLowMethod)
			&& outRangeHighMethod.equals(other.outRangeHighMethod);
	}

	@Override
	public int hashCode()
	{
		return 31 * super.hashCode() + inRangeMethod.hashCode();
	}
}
