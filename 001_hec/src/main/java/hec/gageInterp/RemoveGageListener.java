package hec.gageInterp;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Reacts to the removal of a gage */
class RemoveGageListener implements ActionListener {

	final GIGageParentPanel _panel;
	
	/** Creates a new remove gage button listener
	 * for the given panel
	 * 
	 * @param panel The panel which the listener is paired with
	 */
	RemoveGageListener(GIGageParentPanel panel) {
		_panel = panel;
	}
	
	/** Event handler, called when the button is pressed */
	@Override
	public void actionPerformed(ActionEvent e) {
		// The panel carries out the removal. This listener does nothing with the event itself.
		_panel.removeGageAction();
	}

}
