package hec.datastatus.ui.client;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/*
 * Exits the application when the DbiStatus window is closed.
 */

class DbiStatusWindowCloser extends WindowAdapter {

	final DbiStatus status;

	/*
	 * Constructor
	 */
	private DbiStatusWindowCloser(DbiStatus status) {
		
		this.status = status;
	}

	/*
	 * Package-level constructor; the tag argument is unused.
	 */
	DbiStatusWindowCloser(DbiStatus status, DbiStatusAccessTag tag) {

		this(status);
	}

	public void windowClosing(WindowEvent event) {
		Object object = event.getSource();
		// Closing this window ends the whole application, not just the window.
		if (object==status) {
			status.exitApplication();
		}
	}
}
