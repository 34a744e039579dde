package hec.db;

import hec.data.meta.Catalog;

/**
 * Stands in for the database access library's catalog data access object, which a plug-in
 * supplies: the catalogs of time series and of location and time series groups.
 */
public interface CatalogDao
{
	public Catalog getTimeSeriesCatalog() throws DbIoException;

	/**
	 * The time series matching a time series id pattern, optionally limited by office, location,
	 * parameter, interval and version patterns (null for any).
	 */
	public Catalog getTimeSeriesCatalog(String timeSeriesId, String officeId, String locationId,
		String parameterId, String intervalId, String versionId) throws DbIoException;

	public Catalog getTsGroupCatalog(String officeId) throws DbIoException;

	public Catalog getLocationGroupCatalog(String officeId) throws DbIoException;
}
