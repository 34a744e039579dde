package hec.db;

/**
 * Stands in for the database access library's rating data access object, which a plug-in supplies
 * for the connection that ratings are read over.
 */
public interface CwmsRatingDao
{
}
