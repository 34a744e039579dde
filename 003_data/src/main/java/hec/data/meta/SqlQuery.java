package hec.data.meta;

/**
 * A part of an SQL query that writes its own text.
 */
public interface SqlQuery {
	/**
	 * @return the SQL text of this part
	 */
	String buildSqlQuery();

	/**
	 * Appends the SQL text of this part to the buffer.
	 * @return the buffer
	 */
	StringBuffer buildSqlQuery(StringBuffer buf);
}
