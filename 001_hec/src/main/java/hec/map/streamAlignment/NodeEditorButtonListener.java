/*
 * Sends the node editor dialog's command button events to its static cancel handler for ID 4 and
 * its OK handler for ID 8; every other ID is ignored.
 */
package hec.map.streamAlignment;

import java.awt.event.ActionEvent;

import rma.swing.ButtonCmdPanelListener;

class NodeEditorButtonListener implements ButtonCmdPanelListener {
	final StreamNodeEditorJDialog dialog;

	NodeEditorButtonListener(StreamNodeEditorJDialog dialog) {
		super();
		this.dialog = dialog;
	}
	public void buttonCmdActionPerformed(ActionEvent evt) {
		switch (evt.getID()) {
			case 4: {
				StreamNodeEditorJDialog.cancelAction(this.dialog);
				break;
			}
			case 8: {
				StreamNodeEditorJDialog.okAction(this.dialog);
				break;
			}
		}
	}
}
