package hec.dataexchange.services.engine;

import hec.dataexchange.services.data.DataStore;

import java.util.Map;

/**
 * Stands in for the data exchange library's broker: the link between the engine and one server of
 * data stores (its url), which finds the data updated there and flags the mappings to exchange.
 */
public interface DxBroker
{
	public String getDataStoreId();

	public void setDataStoreId(String dataStoreId);

	public String getUrl();

	/**
	 * The configuration's data stores served by this broker, by id.
	 */
	public Map<String, DataStore> getDataStoreMap();

	/**
	 * Widens the realtime sets' time windows over the data updated since their last update.
	 */
	public void updateTimeWindows();

	/**
	 * Takes what the broker needs from the context (the engine under DxEngine.class, servers under
	 * their interface classes).
	 */
	public void initialize(Map<Object, Object> context);

	public boolean isValid();
}
