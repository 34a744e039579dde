package hec.dataexchange.services.engine;

import java.util.Map;

/**
 * Stands in for the data exchange library's broker base: keeps the engine found in the context
 * it was initialized with, which provides the configuration.
 */
public abstract class DefaultDxBroker implements DxBroker
{
	private DxEngine _engine;

	@Override
	public void initialize(Map<Object, Object> context)
	{
		Object engine = context.get(DxEngine.class);
		if (engine instanceof DxEngine)
		{
			_engine = (DxEngine)engine;
		}
	}

	/**
	 * The engine, or null before initialize gave one.
	 */
	public DxEngine getDxEngine()
	{
		return _engine;
	}

	/**
	 * What the configuration is read from: the engine.
	 */
	public DxEngine getDxConfigurationProvider()
	{
		if (_engine == null)
		{
			throw new IllegalStateException(getClass().getSimpleName() + " has no engine; initialize it with one");
		}
		return _engine;
	}
}
