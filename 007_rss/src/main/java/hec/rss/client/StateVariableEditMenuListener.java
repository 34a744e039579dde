/*
 * Each time the edit menu is selected, the state variable dialog rebuilds it through
 * updateEditMenu; canceling or deselecting the menu does nothing.
 */
package hec.rss.client;

import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

class StateVariableEditMenuListener implements MenuListener
{
	final StateVariableDialog dialog;
	
	StateVariableEditMenuListener(StateVariableDialog dialog)
	{
		this.dialog = dialog;
	}
	
	public void menuCanceled(MenuEvent e) 
	{
		
	}
	
	public void menuSelected(MenuEvent e)
	{
		dialog.updateEditMenu();
	}
	
	public void menuDeselected(MenuEvent e)
	{
		
	}
}
