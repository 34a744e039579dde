package hec.gageInterp;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Listens to action on the Lapse / Bias rate option associated with its paired radio button.
 * This method simply calls the action linked method in the associated panel - GIAdjustmentsPanel
 */
class LapseRateRadioListener implements ActionListener {

	final GIAdjustmentsPanel _panel;
	
	/** Creates a new listener that will listen to either the lapse rate or bias options
	 * 
	 * @param panel The panel this listener is paired with
	 */
	LapseRateRadioListener(GIAdjustmentsPanel panel) {
		_panel = panel;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// Both lapse rate listeners call the same panel method, so either button has the same
		// effect.
		_panel.lapseRateRadioAction();
	}

}
