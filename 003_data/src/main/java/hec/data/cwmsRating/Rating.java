/*
 * Wraps one rating's container after checking that the independent and dependent tables match in
 * length and that the independent values strictly increase. The rating keeps a private clone, and
 * getData hands out another clone, so only setEffectiveDate changes the stored data.
 */
package hec.data.cwmsRating;

import hec.data.RatingException;
import hec.data.cwmsRating.io.RatingContainer;

/**
 * One rating of a rating set: a table of independent and dependent values that takes effect on
 * its effective date. The rating holds its own copy of the data.
 */
public class Rating
{
	protected RatingContainer _data;

	/**
	 * @throws RatingException if the container is missing, its tables differ in length or its
	 * independent values do not increase
	 */
	public Rating(RatingContainer rc) throws RatingException
	{
		if (rc == null)
		{
			throw new RatingException("No rating data.");
		}
		if (rc.indValues.length != rc.depValues.length)
		{
			throw new RatingException("Rating " + rc.b + " has " + rc.indValues.length
				+ " independent but " + rc.depValues.length + " dependent values.");
		}
		for (int i = 1; i < rc.indValues.length; i++)
		{
			// Written as a negated greater-than so that equal neighbours and NaN both fail; for
			// [1, 2, 2] the check fails at i = 2 and reports point 3, counting from one.
			if (!(rc.indValues[i] > rc.indValues[i - 1]))
			{
				throw new RatingException("Independent values of rating " + rc.b + " do not increase at point " + (i + 1) + ".");
			}
		}
		_data = rc.clone();
	}

	/**
	 * @return a copy of the rating's data
	 */
	public RatingContainer getData()
	{
		return _data.clone();
	}

	public long getEffectiveDate()
	{
		return _data.e;
	}

	public void setEffectiveDate(long effectiveDate)
	{
		_data.e = effectiveDate;
	}

	@Override
	public String toString()
	{
		return _data.b;
	}
}
