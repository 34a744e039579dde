/*
 * Watches the time step combo's popup so that choosing the entry that is already selected still
 * runs the panel's time step action and marks the panel modified.
 */
package hec.rss.client;

import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

class AltRunControlPopupListener
implements PopupMenuListener
{
	final AltRunControlPanel runControlPanel;
	/**
	 * Holds the item that was selected when the popup opened. It is compared by identity when the
	 * popup closes.
	 */
	private Object selectedItemBeforePopup; 

	AltRunControlPopupListener(AltRunControlPanel adaptee){
		this.runControlPanel = adaptee;
	}

	@Override
	public void popupMenuCanceled(PopupMenuEvent e){
		// A cancel clears the remembered item, so the close that follows can match only if the
		// current selection is null.
		selectedItemBeforePopup = null; 
	}

	@Override
	public void popupMenuWillBecomeInvisible(PopupMenuEvent e){
		// reselecting the same item fires no item event, so run the action here
		if (AltRunControlPanel.getTimeStepCombo(this.runControlPanel).getSelectedItem() == selectedItemBeforePopup){
			this.runControlPanel.timeStepComboAction();
			this.runControlPanel.setModified(true);
		} 
	}

	@Override
	public void popupMenuWillBecomeVisible(PopupMenuEvent e){
		selectedItemBeforePopup = AltRunControlPanel.getTimeStepCombo(this.runControlPanel).getSelectedItem(); 
	}
}
