package hec.datastatus.ui.client;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

/*
 * Hides the InfoDialog when ENTER is typed on its OK button
 */
class ComponentInfoDialogKeyListener implements KeyListener {

	final ComponentStatusFrame.InfoDialog dialog;

	/*
	 * Constructor
	 */
	private ComponentInfoDialogKeyListener(ComponentStatusFrame.InfoDialog dialog) {
		
		this.dialog = dialog;
	}

	/*
	 * Package-level constructor; the tag argument is unused.
	 */
	ComponentInfoDialogKeyListener(ComponentStatusFrame.InfoDialog dialog, ComponentDialogAccessTag tag) {

		this(dialog);
	}

	public void keyTyped (KeyEvent e) {

		if (e.getSource()==ComponentStatusFrame.InfoDialog.getOkButton(dialog)) {
			char key = e.getKeyChar();
			// Only ENTER typed on the OK button closes the dialog; the dialog is hidden, not
			// disposed.
			if (key=='\n') {
				dialog.setVisible(false);
			}
		}
	}
	/*
	 * Unused KeyListener methods
	 */
	public void keyPressed (KeyEvent e) {}
	public void keyReleased (KeyEvent e) {}
}
