/*
 * Hands the closing event of a CwmsRatingEditor's frame to its onWindowClosing, so the editor
 * itself decides what closing does.
 */
package hec.dataui.cwmsRating;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Closing the rating editor's window asks about unsaved changes first.
 */
class CwmsRatingEditorWindowListener extends WindowAdapter {

	final CwmsRatingEditor editor;

	CwmsRatingEditorWindowListener(final CwmsRatingEditor editor) {
		this.editor = editor;
	}

	@Override
	public void windowClosing(WindowEvent e) {
		editor.onWindowClosing(e);
	}
}
