package hec.gageInterp;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Listens to the same bias option as BiasLapseRadioListener but for a different button.
 *
 */
class BiasLapseRadioAltListener implements ActionListener {

	final GIAdjustmentsPanel _panel;
	
	/** Creates a new instance of the listener
	 * @param panel The panel associated with this listener
	 */
	BiasLapseRadioAltListener(GIAdjustmentsPanel panel) {
		_panel = panel;
	}
	@Override
	public void actionPerformed(ActionEvent e) {
		// Calls the same handler as BiasLapseRadioListener, so the two buttons stay in step.
		_panel.biasLapseRadioAction();
	}
	
}
