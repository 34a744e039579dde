package hec.datastatus.ui.client;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/*
 * Hides the StatusClient InfoDialog when its window is closed.
 */
class StatusInfoDialogCloser extends WindowAdapter {

	final StatusClient.InfoDialog dialog;

	/*
	 * Constructor
	 */
	private StatusInfoDialogCloser(StatusClient.InfoDialog dialog) {
		
		this.dialog = dialog;
	}

	/*
	 * Package-level constructor; the tag argument is unused.
	 */
	StatusInfoDialogCloser(StatusClient.InfoDialog dialog, FixedHeightButton tag) {

		this(dialog);
	}

	public void windowClosing(WindowEvent event) {
		Object object = event.getSource();
		if (object==dialog) {
			// Hidden rather than disposed, so the same InfoDialog can be shown again; exceptions
			// while hiding are ignored.
			try {
				dialog.setVisible(false);
			} catch (Exception e) {}
		}
	}
}
