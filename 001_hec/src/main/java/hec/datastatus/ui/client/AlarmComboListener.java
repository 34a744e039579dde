package hec.datastatus.ui.client;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;

/*
 * Listener for action events from the alarm combo boxes
 */
class AlarmComboListener implements ActionListener {

	final AlarmStatus alarmStatus;

	AlarmComboListener (AlarmStatus alarmStatus) {
		this.alarmStatus = alarmStatus;
	}

	/*
	 * Called whenever a selection occurs in a combo box; the source is only cast, the
	 * selection is not acted on.
	 */
	public void actionPerformed(ActionEvent e) {
		// The cast throws ClassCastException if the listener is attached to anything other than a
		// JComboBox.
		JComboBox b = (JComboBox) (e.getSource());
	}

}
