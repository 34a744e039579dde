/*
 * Forwards every action event from the control it is attached to into the stream conversion
 * panel's calculate action, without reading the event.
 */
package hec.map.streamAlignment;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ConversionCalculateListener implements ActionListener {
	final StreamConversionPanel panel;

	ConversionCalculateListener(StreamConversionPanel panel) {
		super();
		this.panel = panel;
	}
	public void actionPerformed(ActionEvent evt) {
		this.panel.calculateAction();
	}
}
