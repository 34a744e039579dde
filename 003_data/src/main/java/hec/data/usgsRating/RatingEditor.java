/*
 * Base for editors that hold a rating and render it as XML with its version filled in; storing it
 * and detecting changes are left to subclasses.
 */
package hec.data.usgsRating;

import java.io.IOException;

/**
 * Edits a rating and stores it where it came from.
 */
public abstract class RatingEditor
{
	/** The rating being edited. */
	protected RatingEngine _rating;

	public RatingEditor(RatingEngine rating)
	{
		// The rating is held as given, not copied.
		_rating = rating;
	}

	/**
	 * @return the rating as XML text
	 */
	public String toXMLString() throws RatingException
	{
		return _rating.toXMLString();
	}

	/**
	 * Stores the rating where it came from.
	 */
	public abstract void serialize() throws IOException, RatingException;

	/**
	 * @return true if the rating differs from what was stored
	 */
	public abstract boolean hasChanged() throws RatingException;
}
