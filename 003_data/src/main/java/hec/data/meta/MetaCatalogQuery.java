/*
 * Holds the fixed column list, visibility flags and sort order for querying the time series meta
 * catalog; the flags array runs parallel to the column array.
 */
package hec.data.meta;

/**
 * The columns of the meta catalog of time series, RT_META_CATALOG: one row a time series
 * identifier with its parts.
 */
public interface MetaCatalogQuery {
	String[] META_CATALOG_COLUMNS = {
		"DB_OFFICE_ID",
		"LOCATION_ID",
		"PARAMETER_ID",
		"PARAMETER_TYPE_ID",
		"INTERVAL_ID",
		"DURATION_ID",
		"VERSION_ID",
		"CWMS_TS_ID",
	};

	/** One flag a column of META_CATALOG_COLUMNS: the office is not shown. */
	boolean[] META_CATALOG_VISIBLE_COLUMNS = { false, true, true, true, true, true, true, true };

	/**
	 * Sorts the catalog by the full time series identifier.
	 */
	OrderBy META_CATALOG_ORDER_BY = new OrderBy(new String[] { "CWMS_TS_ID" });
}
