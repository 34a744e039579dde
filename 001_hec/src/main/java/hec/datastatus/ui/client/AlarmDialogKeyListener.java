package hec.datastatus.ui.client;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

/*
 * AlarmDialogKeyListener, to decide if an ENTER was struck
 */
class AlarmDialogKeyListener implements KeyListener {

	final AlarmStatus status;

	/*
	 * Constructor
	 */
	private AlarmDialogKeyListener(AlarmStatus status) {

		this.status = status;
	}

	/*
	 * Package-level constructor; the tag argument is unused.
	 */
	AlarmDialogKeyListener(AlarmStatus status, AlarmComboListener tag) {

		this(status);
	}

	public void keyTyped (KeyEvent e) {

		if (e.getSource()==AlarmStatus.getOkButton(status)) {
			char key = e.getKeyChar();
			// Only ENTER typed on the OK button hides the dialog; other keys and sources are
			// ignored.
			if (key=='\n') {
				status.setVisible(false);
			}
		}
	}
	/*
	 * Unused KeyListener methods
	 */
	public void keyPressed (KeyEvent e) {}
	public void keyReleased (KeyEvent e) {}
}
