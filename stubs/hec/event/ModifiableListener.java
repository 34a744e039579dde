/*
 * Stand-in for the hec library's hec.event.ModifiableListener: told when an object's modified state
 * changes.
 */
package hec.event;

import java.util.EventListener;

import rma.lang.Modifiable;

public interface ModifiableListener extends EventListener
{
	void modifiedStateChanged(Modifiable modifiable, boolean modified);
}
