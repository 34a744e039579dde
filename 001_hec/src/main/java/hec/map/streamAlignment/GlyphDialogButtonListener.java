/*
 * Maps command button event IDs from the glyph dialog's button panel to its actions: 2 applies, 4
 * cancels, 8 runs OK; any other ID does nothing.
 */
package hec.map.streamAlignment;

import java.awt.event.ActionEvent;

import rma.swing.ButtonCmdPanelListener;

class GlyphDialogButtonListener implements ButtonCmdPanelListener {
	final StreamAlignmentGlyphDialog dialog;

	GlyphDialogButtonListener(StreamAlignmentGlyphDialog dialog) {
		super();
		this.dialog = dialog;
	}
	public void buttonCmdActionPerformed(ActionEvent evt) {
		switch (evt.getID()) {
			case 2: {
				dialog.applyAction();
				break;
			}
			case 4: {
				dialog.cancelAction();
				break;
			}
			case 8: {
				dialog.okAction();
				break;
			}
		}
	}
}
