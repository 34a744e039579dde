/*
 * Checks a duration id against one regular expression when constructed, and afterwards only holds
 * the trimmed text; an invalid id never yields an object.
 */
package hec.data;

import java.io.Serializable;
import java.util.regex.Pattern;

/**
 * The duration a value covers: "0" for an instant, or a count and a unit of time such as "1Hour",
 * "6Hours" or "1Day".
 */
public class Duration implements Serializable
{
	/**
	 * The whole trimmed id must match, ignoring case, so "6hours" and "1DayEOP" pass. Count and
	 * plural are not checked against each other, so "1Hours" passes too.
	 */
	private static final Pattern DURATION_PATTERN = Pattern.compile(
		"0|\\d+(Minute|Minutes|Hour|Hours|Day|Days|Week|Weeks|Month|Months|Year|Years)(BOP|EOP)?",
		Pattern.CASE_INSENSITIVE);

	private final String _id;

	/**
	 * @throws DataSetIllegalArgumentException if the id is null or not a duration
	 */
	public Duration(String id) throws DataSetIllegalArgumentException
	{
		if (id == null || !DURATION_PATTERN.matcher(id.trim()).matches())
		{
			throw new DataSetIllegalArgumentException("Invalid duration: " + id);
		}
		// Case is kept as given, so "6hours" and "6Hours" give different strings.
		_id = id.trim();
	}

	@Override
	public String toString()
	{
		return _id;
	}
}
