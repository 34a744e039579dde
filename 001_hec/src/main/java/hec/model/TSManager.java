/*
 * TSDataSet prunes its records against getTSRecordProxies, casting each entry to TSRecordProxy and
 * matching by variable id and name.
 */
package hec.model;

/**
 * A manager whose objects have time series; it makes their record proxies.
 */
public interface TSManager
{
	public TSRecordProxy newTSRecordProxy(TSLocation location);

	/**
	 * @return the proxies (TSRecordProxy) of the time series of the manager's objects
	 */
	public java.util.Vector getTSRecordProxies();
}
