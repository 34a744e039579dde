package hec.gageInterp;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Reacts to a press of the adjust grid values button */
class AdjustGridListener implements ActionListener {

	final GIAdjustmentsPanel _panel;
	
	/** Creates a new adjust grid values button listener
	 * associated with the given panel
	 * @param panel The panel which the listener is paired with
	 */
	AdjustGridListener(GIAdjustmentsPanel panel) {
		_panel = panel;
	}
	
	/** Event handler, called when the button is pressed */
	@Override
	public void actionPerformed(ActionEvent e) {
		// Handling of the press is left entirely to the panel. This listener holds no state beyond
		// the panel reference.
		_panel.adjustGridValuesAction();
	}

}
