/*
 * Every change event this listener receives makes the state variable dialog run its
 * tabChangedAction.
 */
package hec.rss.client;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class StateVariableTabChangeListener implements ChangeListener
{
	final StateVariableDialog dialog;
	
	StateVariableTabChangeListener(StateVariableDialog dialog)
	{
		this.dialog = dialog;
	}
	
	public void stateChanged(ChangeEvent ce)
	{
		dialog.tabChangedAction();
	}	
}
