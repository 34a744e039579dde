/*
 * On action, runs the stream editor's static close handler first and only then hides the editor,
 * so the handler still sees the editor visible.
 */
package hec.map.streamAlignment;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class StreamEditorCloseListener implements ActionListener {
	final StreamEditor editor;

	StreamEditorCloseListener(StreamEditor editor) {
		super();
		this.editor = editor;
	}
	public void actionPerformed(ActionEvent evt) {
		StreamEditor.onClose(this.editor);
		this.editor.setVisible(false);
	}
}
