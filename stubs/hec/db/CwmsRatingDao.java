package hec.db;

import hec.data.cwmsRating.io.AbstractRatingContainer;

/**
 * Stands in for the database access library's rating data access object, which a plug-in supplies
 * for the connection that ratings are read over.
 */
public interface CwmsRatingDao
{
	/**
	 * Stores a rating; with replaceExisting a stored rating of the same id and effective date is
	 * replaced, else such a rating makes the store fail.
	 */
	public void storeRating(AbstractRatingContainer rating, boolean replaceExisting) throws DbIoException;
}
