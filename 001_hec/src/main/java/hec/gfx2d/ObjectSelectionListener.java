/*
 * Callback interface for selection changes, each delivered as one ObjectSelectionEvent.
 */
package hec.gfx2d;

import java.util.EventListener;

/**
 * Told when the objects selected in a plot change.
 */
public interface ObjectSelectionListener extends EventListener
{
	public void objectSelectionChanged(ObjectSelectionEvent e);
}
