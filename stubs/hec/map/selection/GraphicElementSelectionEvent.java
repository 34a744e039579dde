package hec.map.selection;

import java.util.EventObject;

/**
 * Stands in for the map library's selection event: carries the selection made on a map.
 */
public class GraphicElementSelectionEvent extends EventObject
{
	private GraphicElementSelection _selection;

	public GraphicElementSelectionEvent()
	{
		super(GraphicElementSelector.class);
	}

	public GraphicElementSelection getSelection()
	{
		return _selection;
	}

	public void setSelection(GraphicElementSelection selection)
	{
		_selection = selection;
	}
}
