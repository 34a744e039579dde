/*
 * Handles switches in the state variable selector: on deselection with unsaved edits, if askToSave
 * returns false, the old variable is reselected later through a queued
 * StateVariableSelectRunnable; on selection, the form is filled from the new item.
 */
package hec.rss.client;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class StateVariableItemListener implements ItemListener
{
	final StateVariableDialog dialog;
	
	StateVariableItemListener(StateVariableDialog dialog)
	{
		this.dialog = dialog;
	}
	
        public void itemStateChanged(ItemEvent e)
        {
			if (e.getStateChange() == ItemEvent.DESELECTED)
			{
				if (dialog.isModified())
				{
					if (!dialog.askToSave())
					{
						final hec.rss.model.StateVariable stateVar = StateVariableDialog.getStateVariable(dialog);
						// The modified flag is read after askToSave, so the runnable can restore
						// it once the reselection is done.
						final boolean wasDirty = dialog.isModified();
						//reselect the previous variable once the current event is handled
						java.awt.EventQueue.invokeLater(new StateVariableSelectRunnable(this, stateVar, wasDirty));
					}
				}
			}
			else
			{
	           	 hec.rss.model.StateVariable stateVar = 
					(hec.rss.model.StateVariable)StateVariableDialog.getSelectorPanel(dialog).getSelectedItem();
				
	           	 dialog.fillForm(stateVar);
			}
        }
}
