/*
 * Stand-in for the hec library's hec.event.LockEvent: a data object was locked or unlocked.
 */
package hec.event;

import java.util.EventObject;

public class LockEvent extends EventObject
{
	static final long serialVersionUID = 1L;

	public LockEvent(Object source)
	{
		super(source);
	}
}
