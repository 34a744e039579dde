package hec.datastatus.ui.client;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/*
 * Listener for monitoring the AlarmStatus buttons
 */
class AlarmButtonListener implements ActionListener {

	final AlarmStatus status;

	private AlarmButtonListener(AlarmStatus status) {
		this.status = status;
	}

	/*
	 * Package-level constructor; the tag argument is unused.
	 */
	AlarmButtonListener(AlarmStatus status, AlarmComboListener tag) {
		this(status);
	}

	/*
	 * This method is called up whenever one of the buttons is pressed
	 */
	public void actionPerformed(ActionEvent e) {

		Object object = e.getSource();
		// OK closes through the status object, while the other three buttons each send their own
		// alarm state change command.
		if (object == AlarmStatus.getOkButton(status)) {
			AlarmStatus.okButtonPressed(status);
		} else {
			if (object == AlarmStatus.getAcknowledgeButton(status)) {
				status.changeAlarmState("AcknowledgeAlarm");
			} else {
				if (object == AlarmStatus.getDeactivateButton(status)) {
					status.changeAlarmState("DeactivateAlarm");
				} else {
					if (object == AlarmStatus.getResetButton(status)) {
						status.changeAlarmState("ResetAlarm");
					}
				}
			}
		}
	}
}
