/*
 * Stand-in for the hec library's hec.event.ActiveRunChangeListener: told when the active simulation
 * run changes.
 */
package hec.event;

import java.util.EventListener;

import javax.swing.event.ChangeEvent;

public interface ActiveRunChangeListener extends EventListener
{
	void activeRunChanged(ChangeEvent evt);
}
