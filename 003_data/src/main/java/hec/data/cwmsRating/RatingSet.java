/*
 * Pairs a rating spec with an array of ratings that is copied on the way in and on the way out, so
 * callers cannot reorder the set. fromDatabase builds a set by reading the window's table ratings
 * through TableRatingReader, wrapping each one in a table rating, and naming the set by the office
 * and rating id it was asked for.
 */
package hec.data.cwmsRating;

import hec.data.RatingException;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.List;

/**
 * The ratings of one rating id, in order of their effective dates.
 */
public class RatingSet
{
	private final RatingSpec _spec;
	private final Rating[] _ratings;

	public RatingSet(RatingSpec spec, Rating[] ratings)
	{
		_spec = spec;
		_ratings = ratings.clone();
	}

	/**
	 * Reads the ratings of the id that are in effect between the start and end times
	 * (milliseconds); an office of "*" matches any office.
	 * @throws RatingException if the database cannot be read or holds an invalid rating
	 */
	public static RatingSet fromDatabase(Connection conn, String officeId, String ratingId, long startTime,
		long endTime) throws RatingException
	{
		List<hec.data.cwmsRating.io.c> data;
		try
		{
			data = new TableRatingReader(officeId, ratingId, startTime, endTime).read(conn);
		}
		catch (SQLException e)
		{
			// Database failures are rethrown as RatingException, the only checked exception this
			// method declares.
			throw new RatingException(e);
		}
		Rating[] ratings = new Rating[data.size()];
		for (int i = 0; i < ratings.length; i++)
		{
			// Each container is checked by the Rating constructor, so one invalid table fails the
			// whole read.
			ratings[i] = new c(data.get(i));
		}
		return new RatingSet(new RatingSpec(officeId, ratingId), ratings);
	}

	public RatingSpec getRatingSpec()
	{
		return _spec;
	}

	public int getRatingCount()
	{
		return _ratings.length;
	}

	/**
	 * @return the ratings, oldest first
	 */
	public Rating[] getRatings()
	{
		return _ratings.clone();
	}
}
