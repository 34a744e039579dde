/*
 * Stand-in for the hec library's hec.event.LockEvent: a data object was locked or unlocked.
 */
package hec.event;

import java.util.EventObject;

public class LockEvent extends EventObject
{
	static final long serialVersionUID = 1L;

	private final boolean _locked;

	public LockEvent(Object source, boolean locked)
	{
		super(source);
		_locked = locked;
	}

	public boolean isLocked()
	{
		return _locked;
	}
}
