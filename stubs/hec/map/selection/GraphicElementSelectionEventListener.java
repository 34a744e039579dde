package hec.map.selection;

import java.util.EventListener;

/**
 * Stands in for the map library's selection listener: told when a map's selection is replaced,
 * added to or cleared. The source is the object that passed the event on.
 */
public interface GraphicElementSelectionEventListener extends EventListener
{
	public void selectionChange(Object source, GraphicElementSelectionEvent event);

	public void addToSelection(Object source, GraphicElementSelectionEvent event);

	public void clearSelection(Object source, GraphicElementSelectionEvent event);
}
