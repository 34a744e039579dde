package hec.map.selection;

/**
 * Stands in for the map library's shared selector: the one listener every map notifier reports to,
 * which passes each selection on to the other maps that listen to it, so that an element selected
 * on one map is selected on all. An event that comes back while it is being passed on is dropped.
 */
public class GraphicElementSelector
	implements GraphicElementSelectionEventListener, GraphicElementSelectionEventNotifier
{
	private static final GraphicElementSelector INSTANCE = new GraphicElementSelector();

	private final GraphicElementSelectionEventSupport _support = new GraphicElementSelectionEventSupport();
	private final ThreadLocal<Boolean> _passing = new ThreadLocal<Boolean>();

	private GraphicElementSelector()
	{
		super();
	}

	public static GraphicElementSelector getInstance()
	{
		return INSTANCE;
	}

	@Override
	public void addListener(GraphicElementSelectionEventListener listener)
	{
		_support.addListener(listener);
	}

	@Override
	public void removeListener(GraphicElementSelectionEventListener listener)
	{
		_support.removeListener(listener);
	}

	@Override
	public void selectionChange(Object source, GraphicElementSelectionEvent event)
	{
		if (enter())
		{
			try
			{
				_support.selectionChange(source, event);
			}
			finally
			{
				_passing.remove();
			}
		}
	}

	@Override
	public void addToSelection(Object source, GraphicElementSelectionEvent event)
	{
		if (enter())
		{
			try
			{
				_support.addToSelection(source, event);
			}
			finally
			{
				_passing.remove();
			}
		}
	}

	@Override
	public void clearSelection(Object source, GraphicElementSelectionEvent event)
	{
		if (enter())
		{
			try
			{
				_support.clearSelection(source, event);
			}
			finally
			{
				_passing.remove();
			}
		}
	}

	private boolean enter()
	{
		if (_passing.get() != null)
		{
			return false;
		}
		_passing.set(Boolean.TRUE);
		return true;
	}
}
