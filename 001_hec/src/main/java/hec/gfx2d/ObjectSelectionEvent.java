/*
 * Carries nothing beyond the source object that EventObject keeps.
 */
package hec.gfx2d;

import java.util.EventObject;

/**
 * The selection in a plot changed; the source is the glyph that was selected, or the viewport when
 * the selection was cleared.
 */
public class ObjectSelectionEvent extends EventObject
{
	public ObjectSelectionEvent(Object source)
	{
		super(source);
	}
}
