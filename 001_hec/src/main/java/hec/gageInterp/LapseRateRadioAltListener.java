package hec.gageInterp;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Listens to the same lapse rate option as LapseRateRadioListener but for a different button.
 *
 */
class LapseRateRadioAltListener implements ActionListener {

	final GIAdjustmentsPanel _panel;
	
	/** Creates a new instance of the listener
	 * @param panel The panel associated with this listener
	 */
	LapseRateRadioAltListener(GIAdjustmentsPanel panel) {
		_panel = panel;
	}
	@Override
	public void actionPerformed(ActionEvent e) {
		// Calls the same handler as LapseRateRadioListener, so the two buttons stay in step.
		_panel.lapseRateRadioAction();
	}
	

}
