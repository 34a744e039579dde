package hec.db;

import hec.data.tx.DataSetTx;
import hec.data.tx.DataSetTxTemplate;

import java.util.Map;

/**
 * Stands in for the database access library's time series data access object, which a plug-in
 * supplies: reads, stores and deletes the values of time series on one connection.
 */
public interface TimeSeriesDao
{
	/**
	 * Whether a store or delete may change values that are protected.
	 */
	public enum OverrideProtection
	{
		True,
		False
	}

	/**
	 * The values of the template's time series in its time window.
	 */
	public DataSetTx retrieveDataSetTx(DataSetTxTemplate template) throws DbIoException;

	public void storeTimeSeriesData(DataSetTx dataSetTx, int storeRule, boolean overrideProtection) throws DbIoException;

	/**
	 * Deletes values, given as a map of each time series description to the values to delete.
	 */
	public void deleteTimeSeriesValues(DataAccessFactory factory, String officeId, Map valuesMap,
		OverrideProtection overrideProtection) throws DbIoException;

	public void commitConnection() throws DbIoException;
}
