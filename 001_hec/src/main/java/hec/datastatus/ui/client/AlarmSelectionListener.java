package hec.datastatus.ui.client;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/*
 * Listener for monitoring the alarm selections
 */
class AlarmSelectionListener implements ItemListener {

	final AlarmStatus status;

	private AlarmSelectionListener(AlarmStatus status) {
		this.status = status;
	}

	/*
	 * Package-level constructor; the tag argument is unused.
	 */
	AlarmSelectionListener(AlarmStatus status, AlarmComboListener tag) {
		this(status);
	}

	/*
	 * This method is called up whenever the selection in the alarm list changes
	 */
	public void itemStateChanged(ItemEvent e) {

		Object object = e.getSource();

		if (object == AlarmStatus.getAlarmList(status)) {
			// Only a selection triggers a details request, so deselection events do not request
			// details twice.
			if (e.getStateChange() == ItemEvent.SELECTED) {
				status.requestAlarmDetails();
			}
		} else {
			System.out.println("      object != alarmList");
		}
	}
}
