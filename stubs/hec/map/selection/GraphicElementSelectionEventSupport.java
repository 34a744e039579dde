package hec.map.selection;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stands in for the map library's selection event support: keeps a notifier's listeners and passes
 * each selection event on to all of them except the one the event came from.
 */
public class GraphicElementSelectionEventSupport
	implements GraphicElementSelectionEventListener, GraphicElementSelectionEventNotifier
{
	private final List<GraphicElementSelectionEventListener> _listeners =
		new CopyOnWriteArrayList<GraphicElementSelectionEventListener>();

	public GraphicElementSelectionEventSupport()
	{
		super();
	}

	@Override
	public void addListener(GraphicElementSelectionEventListener listener)
	{
		if (listener != null && !_listeners.contains(listener))
		{
			_listeners.add(listener);
		}
	}

	@Override
	public void removeListener(GraphicElementSelectionEventListener listener)
	{
		_listeners.remove(listener);
	}

	@Override
	public void selectionChange(Object source, GraphicElementSelectionEvent event)
	{
		for (GraphicElementSelectionEventListener listener : _listeners)
		{
			if (listener != source)
			{
				listener.selectionChange(this, event);
			}
		}
	}

	@Override
	public void addToSelection(Object source, GraphicElementSelectionEvent event)
	{
		for (GraphicElementSelectionEventListener listener : _listeners)
		{
			if (listener != source)
			{
				listener.addToSelection(this, event);
			}
		}
	}

	@Override
	public void clearSelection(Object source, GraphicElementSelectionEvent event)
	{
		for (GraphicElementSelectionEventListener listener : _listeners)
		{
			if (listener != source)
			{
				listener.clearSelection(this, event);
			}
		}
	}
}
