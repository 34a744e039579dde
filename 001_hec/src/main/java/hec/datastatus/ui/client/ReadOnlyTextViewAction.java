/*
 * Opens a non-modal dialog that shows the current contents of a text area and cannot be edited.
 */
package hec.datastatus.ui.client;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JTextArea;

import rma.swing.TextEditDlg;

	//shows the text of a text area in a read-only dialog
	class ReadOnlyTextViewAction implements ActionListener
	{
		final String title;
		final JTextArea source;
		TextEditDlg dlg;
		final StatusClient sc;
		ReadOnlyTextViewAction(StatusClient sc, String title, JTextArea source)
		{
			this.sc = sc;
			this.title = title;
			this.source = source;
		}
		public void actionPerformed(ActionEvent evt)
		{
			// The dialog is built on the first click and then reused. Every later click refreshes
			// it from the source's current text and document before showing it again.
			if (dlg == null)
			{
				dlg = new TextEditDlg(sc, title, false);
				dlg.setSystemClosable(false);
			}
			dlg.setText(source.getText());
			dlg.setTextDocument(source.getDocument());
			// Editing is turned off on every click, not only when the dialog is created.
			dlg.setEditable(false);
			dlg.setVisible(true);
		}
	}
