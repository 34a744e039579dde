/*
 * Handles the junction editor's command buttons. ID 2 only saves. ID 4 marks the editor canceled
 * and hides it. ID 8 clears the canceled flag and hides the editor only when saveForm returns
 * true, so a failed save leaves it open.
 */
package hec.map.streamAlignment;

import java.awt.event.ActionEvent;

import rma.swing.ButtonCmdPanelListener;

class JunctionEditorButtonListener implements ButtonCmdPanelListener {
	final StreamJunctionEditor editor;

	JunctionEditorButtonListener(StreamJunctionEditor editor) {
		super();
		this.editor = editor;
	}
	public void buttonCmdActionPerformed(ActionEvent evt) {
		switch (evt.getID()) {
			case 2: {
				this.editor.saveForm();
				break;
			}
			case 4: {
				StreamJunctionEditor.setCanceled(this.editor, true);
				this.editor.setVisible(false);
				break;
			}
			case 8: {
				if (this.editor.saveForm()) {
					StreamJunctionEditor.setCanceled(this.editor, false);
					this.editor.setVisible(false);
				}
				break;
			}
		}
	}
}
