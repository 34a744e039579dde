/*
 * Stand-in for rma.swing.event.LockButtonListener of the outside rma swing library: told when
 * a lockable button changes its lock state.
 */
package rma.swing.event;

import java.util.EventListener;

public interface LockButtonListener extends EventListener
{
	public void lockStateChanged(boolean locked);
}
