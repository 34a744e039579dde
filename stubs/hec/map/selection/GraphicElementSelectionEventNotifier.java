package hec.map.selection;

/**
 * Stands in for the map library's selection notifier: an object whose selection changes are
 * passed to the listeners added to it.
 */
public interface GraphicElementSelectionEventNotifier
{
	public void addListener(GraphicElementSelectionEventListener listener);

	public void removeListener(GraphicElementSelectionEventListener listener);
}
