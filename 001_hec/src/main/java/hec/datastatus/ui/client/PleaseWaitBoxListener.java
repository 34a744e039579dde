package hec.datastatus.ui.client;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/*
 * Listener for cancelling the PleaseWaitBox
 */
class PleaseWaitBoxListener implements ActionListener {

	final AlarmStatus.PleaseWaitBox box;

	private PleaseWaitBoxListener(AlarmStatus.PleaseWaitBox box) {
		this.box = box;
	}

	/*
	 * Package-level constructor; the tag argument is unused.
	 */
	PleaseWaitBoxListener(AlarmStatus.PleaseWaitBox box, AlarmComboListener tag) {
		this(box);
	}

	/*
	 * This method is called up whenever a selection occurs in any of Buttons of
	 * the PleaseWaitBox
	 */
	public void actionPerformed(ActionEvent e) {
		Object object = e.getSource();
		if (object == AlarmStatus.PleaseWaitBox.getCancelButton(box)) {
			try {
				// Cancel hides the wait box and shows its parent dialog again; exceptions are
				// ignored.
				box.setVisible(false);
				AlarmStatus.PleaseWaitBox.getParentDialog(box).setVisible(true);
			} catch (Exception ex) {
			}
		}
	}
}
