package hec.datastatus.ui.client;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JTextArea;

import rma.swing.TextEditDlg;

/*
 * Shows the text of the attached TextArea in a read-only text editor dialog
 */
class AlarmTextEditListener implements ActionListener {

	final AlarmStatus alarmStatus;
	final String title;
	final JTextArea sourceArea;
	TextEditDlg editor;

	AlarmTextEditListener (AlarmStatus alarmStatus, String title, JTextArea sourceArea) {
		this.alarmStatus = alarmStatus;
		this.title = title;
		this.sourceArea = sourceArea;
	}

	/*
	 * This method is called up whenever the attached button is pressed
	 */
	public void actionPerformed(ActionEvent e) {
		// The editor is created on the first press and reused afterwards; it cannot be closed from
		// its title bar.
		if (editor == null) {
			editor = new TextEditDlg(alarmStatus, title, false);
			editor.setSystemClosable(false);
		}
		editor.setText(sourceArea.getText());
		// It shares the document of the source area, while editing is turned off.
		editor.setTextDocument(sourceArea.getDocument());
		editor.setEditable(false);
		editor.setVisible(true);
	}
}
