/*
 * Any item change on this control makes the state variable dialog refresh its control states
 * through refreshControlStates.
 */
package hec.rss.client;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class StateVariableModeListener implements ItemListener
{
	final StateVariableDialog dialog;
	
	StateVariableModeListener(StateVariableDialog dlg)
	{
		dialog = dlg;
	}
	
	public void itemStateChanged(ItemEvent e)
	{
		StateVariableDialog.refreshControlStates(dialog);
	}
}
