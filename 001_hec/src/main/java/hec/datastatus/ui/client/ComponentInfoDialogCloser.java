package hec.datastatus.ui.client;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/*
 * Hides the ComponentStatusFrame InfoDialog when its window is closed.
 */
class ComponentInfoDialogCloser extends WindowAdapter {

	final ComponentStatusFrame.InfoDialog dialog;

	/*
	 * Constructor
	 */
	private ComponentInfoDialogCloser(ComponentStatusFrame.InfoDialog dialog) {
		
		this.dialog = dialog;
	}

	/*
	 * Package-level constructor; the tag argument is unused.
	 */
	ComponentInfoDialogCloser(ComponentStatusFrame.InfoDialog dialog, ComponentDialogAccessTag tag) {

		this(dialog);
	}

	public void windowClosing(WindowEvent event) {
		Object object = event.getSource();
		// Only closing this dialog hides it; errors while hiding are ignored.
		if (object==dialog) {
			try {
				// The dialog is hidden and not disposed, so it can be shown again later.
				dialog.setVisible(false);
			} catch (Exception e) {}
		}
	}
}
