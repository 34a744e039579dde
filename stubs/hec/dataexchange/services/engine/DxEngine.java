package hec.dataexchange.services.engine;

import hec.dataexchange.services.data.DataExchangeConfiguration;

/**
 * Stands in for the data exchange library's engine: the running exchange of one configuration,
 * which its brokers read the configuration from. A realtime set that has never been updated
 * exchanges what changed since the engine started.
 */
public class DxEngine
{
	private final DataExchangeConfiguration _configuration;
	private final long _defaultLastUpdateTime;

	public DxEngine(DataExchangeConfiguration configuration)
	{
		_configuration = configuration;
		_defaultLastUpdateTime = System.currentTimeMillis();
	}

	public DataExchangeConfiguration getConfiguration()
	{
		return _configuration;
	}

	/**
	 * The time (milliseconds) from which changes count for a set with no last update.
	 */
	public long getDefaultLastUpdateTime()
	{
		return _defaultLastUpdateTime;
	}
}
