package hec.datastatus.ui.client;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/*
 * Listener that hides this InfoDialog when the user clicks its OK button.
 */
class ComponentInfoDialogOkListener implements ActionListener {

	final ComponentStatusFrame.InfoDialog dialog;

	/*
	 * Constructor
	 */
	private ComponentInfoDialogOkListener(ComponentStatusFrame.InfoDialog dialog) {
		
		this.dialog = dialog;
	}

	/*
	 * Package-level constructor; the tag argument is unused.
	 */
	ComponentInfoDialogOkListener(ComponentStatusFrame.InfoDialog dialog, ComponentDialogAccessTag tag) {

		this(dialog);
	}

	/*
	 * This method is called up when the InfoDialog OK button is clicked.
	 */
	public void actionPerformed(ActionEvent e) {

		Object object = e.getSource();
		// Only clicks on this dialog's own OK button hide it.
		if (object==ComponentStatusFrame.InfoDialog.getOkButton(dialog)) {
			dialog.setVisible(false);
		}
	}
}
