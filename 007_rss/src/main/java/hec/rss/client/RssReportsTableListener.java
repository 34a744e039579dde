package hec.rss.client;

/**
 * Used for listening to table events
 *
 */
public interface RssReportsTableListener {
	
	/**
	 * Called with the index of the run and the name of the column that was double-clicked.
	 */
	void reportDoubleClicked(int runIndex, String colName);

}
