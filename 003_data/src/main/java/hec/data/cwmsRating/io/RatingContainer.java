/*
 * Adds the point tables to a rating container. clone copies all three arrays, so a clone never
 * shares them with its source, and equals compares the arrays element by element.
 */
package hec.data.cwmsRating.io;

import java.util.Arrays;

/**
 * The data of a rating given as a table: the independent values in increasing order, the
 * dependent value of each and an optional note of each point.
 */
public class RatingContainer extends AbstractRatingContainer
{
	public double[] indValues = new double[0];
	public double[] depValues = new double[0];
	/** One note a point; a point without a note has null. */
	public String[] notes = new String[0];

	@Override
	public RatingContainer clone()
	{
		RatingContainer copy = (RatingContainer) super.clone();
		copy.indValues = indValues.clone();
		copy.depValues = depValues.clone();
		copy.notes = notes.clone();
		return copy;
	}

	@Override
	public boolean equals(Object obj)
	{
		if (!super.equals(obj))
		{
			return false;
		}
		RatingContainer other = (RatingContainer) obj;
		return Arrays.equals(indValues, other.indValues) && Arrays.equals(depValues, other.depValues)
			&& Arrays.equals(notes, other.notes);
	}

	@Override
	public int hashCode()
	{
		// Notes are left out of the hash; equal containers still hash alike, because equals also
		// requires equal notes.
		return 31 * super.hashCode() + Arrays.hashCode(indValues) + 17 * Arrays.hashCode(depValues);
	}
}
