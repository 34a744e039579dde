/*
 * Holds the office and rating id that name a rating set, unchanged and unchecked; toString gives
 * only the rating id, so specs of different offices print alike.
 */
package hec.data.cwmsRating;

/**
 * What a rating set rates: the office and the rating id, "location.parameters.templateVersion.
 * version", for example "Dam.Stage-Flow.Standard.Production".
 */
public class RatingSpec
{
	private final String _officeId;
	private final String _ratingId;

	public RatingSpec(String officeId, String ratingId)
	{
		_officeId = officeId;
		_ratingId = ratingId;
	}

	public String getOfficeId()
	{
		return _officeId;
	}

	public String getRatingId()
	{
		return _ratingId;
	}

	@Override
	public String toString()
	{
		return _ratingId;
	}
}
