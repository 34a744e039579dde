/*
 * Reads one rating id's points with a single query and groups consecutive rows of equal effective
 * date into one table. It then keeps the tables from the last one that took effect at or before
 * the window's start onward. The window's times live in a TimeWindow shared with this reader, and
 * each table collects in a RatingPoints before it is copied into a rating container. The nested
 * finally blocks close the result set and the statement on every path.
 */
package hec.data.cwmsRating;

import hec.data.cwmsRating.io.c;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads the table ratings of one rating id from the database: every rating that is in effect
 * at some time of a window, that is the last one that took effect at or before the window's start
 * and all that take effect after it up to the window's end. The rows are read point by point in
 * the order of effective date and independent value.
 */
class TableRatingReader
{
	/** The view of rating points: one row a point of a rating. */
	static final String RATING_VALUES_VIEW = "av_rating_values";

	/**
	 * Only the end time bounds the query, because older ratings are needed to find the one in
	 * effect at the start. Office and rating id compare ignoring case, and the office is compared
	 * through LIKE so that "%" matches anything.
	 */
	static final String QUERY = "SELECT effective_date, ind_value, dep_value, note FROM " + RATING_VALUES_VIEW
		+ " WHERE UPPER(office_id) LIKE UPPER(?) AND UPPER(rating_id) = UPPER(?) AND effective_date <= ?"
		+ " ORDER BY effective_date, ind_value";

	private final String _officeId;
	private final String _ratingId;
	private final TimeWindow _window = new TimeWindow(this);

	TableRatingReader(String officeId, String ratingId, long startTime, long endTime)
	{
		_officeId = officeId;
		_ratingId = ratingId;
		_window.startTime = startTime;
		_window.endTime = endTime;
	}

	/**
	 * @return the ratings in the window, oldest first; an office of "*" matches any office
	 */
	List<c> read(Connection conn) throws SQLException
	{
		List<Long> dates = new ArrayList<Long>();
		List<RatingPoints> tables = new ArrayList<RatingPoints>();
		PreparedStatement stmt = conn.prepareStatement(QUERY);
		try
		{
			// A null office becomes "%" and every "*" becomes "%", so "*" matches every office.
			stmt.setString(1, _officeId == null ? "%" : _officeId.replace('*', '%'));
			stmt.setString(2, _ratingId);
			stmt.setTimestamp(3, new Timestamp(_window.endTime));
			ResultSet rs = stmt.executeQuery();
			try
			{
				RatingPoints points = null;
				long date = Long.MIN_VALUE;
				while (rs.next())
				{
					long rowDate = rs.getTimestamp(1).getTime();
					// Rows arrive sorted by date, so a change of date starts a new table; the
					// starting value of date is never compared, because points is still null for
					// the first row.
					if (points == null || rowDate != date)
					{
						date = rowDate;
						points = new RatingPoints(this);
						dates.add(date);
						tables.add(points);
					}
					points.addIndValue(rs.getDouble(2));
					points.addDepValue(rs.getDouble(3));
					points.addNote(rs.getString(4));
				}
			}
			finally
			{
				rs.close();
			}
		}
		finally
		{
			stmt.close();
		}
		// the last rating that took effect at or before the start is the first one kept
		_window.lastTime = Long.MIN_VALUE;
		for (long date : dates)
		{
			if (date <= _window.startTime)
			{
				_window.lastTime = date;
			}
		}
		List<c> ratings = new ArrayList<c>();
		for (int i = 0; i < dates.size(); i++)
		{
			long date = dates.get(i);
			// For dates 1, 5 and 9 with a start of 6, lastTime is 5 and the tables of 5 and 9 are
			// kept; when no date is at or before the start, lastTime stays Long.MIN_VALUE and
			// every table is kept.
			if (date < _window.lastTime)
			{
				continue;
			}
			RatingPoints points = tables.get(i);
			c rc = new c();
			rc.a = _officeId;
			rc.b = _ratingId;
			rc.e = date;
			int n = points.getPointCount();
			rc.indValues = new double[n];
			rc.depValues = new double[n];
			rc.notes = new String[n];
			for (int k = 0; k < n; k++)
			{
				rc.indValues[k] = points.getIndValue(k);
				rc.depValues[k] = points.getDepValue(k);
				rc.notes[k] = points.getNote(k);
			}
			ratings.add(rc);
		}
		_window.valid = true;
		return ratings;
	}
}
