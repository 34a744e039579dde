package hec.dataexchange.services.engine;

import java.util.HashMap;
import java.util.Map;

/**
 * Stands in for the data exchange library's broker base: keeps the context it was initialized
 * with and the engine found in it, which provides the configuration.
 */
public abstract class DefaultDxBroker implements DxBroker
{
	private Map<Object, Object> _context = new HashMap<Object, Object>();
	private DxEngine _engine;

	@Override
	public void initialize(Map<Object, Object> context)
	{
		_context = context;
		Object engine = context.get(DxEngine.class);
		if (engine instanceof DxEngine)
		{
			_engine = (DxEngine)engine;
		}
	}

	public Map<Object, Object> getContext()
	{
		return _context;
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
