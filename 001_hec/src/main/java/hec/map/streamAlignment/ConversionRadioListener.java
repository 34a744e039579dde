/*
 * Routes every action event to the conversion panel's radio handler; the event is not read, so
 * every source it is registered on triggers the same call.
 */
package hec.map.streamAlignment;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ConversionRadioListener implements ActionListener {
	final StreamConversionPanel panel;

	ConversionRadioListener(StreamConversionPanel panel) {
		super();
		this.panel = panel;
	}
	public void actionPerformed(ActionEvent evt) {
		this.panel.radioAction();
	}
}
