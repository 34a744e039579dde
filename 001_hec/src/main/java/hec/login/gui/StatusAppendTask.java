/*
 * When run, appends text with the given style attributes to the end of the dialog's status pane,
 * then moves the caret.
 */
package hec.login.gui;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.SimpleAttributeSet;

class StatusAppendTask implements Runnable {

    final String text;
    final SimpleAttributeSet attributes;
    final AbstractLoginDialog dialog;

    StatusAppendTask(AbstractLoginDialog theDialog, String theText, SimpleAttributeSet theAttributes) {
        dialog = theDialog;
        text = theText;
        attributes = theAttributes;
    }

    @Override
    public void run() {
        Document doc = dialog.getStatusPane().getDocument();
        // The length is read before inserting, so offset marks where the new text begins.
        int offset = doc.getLength();
        try {
            doc.insertString(offset, text, attributes);
        } catch (BadLocationException ex) {
            Logger.getLogger(AbstractLoginDialog.class.getName()).log(Level.FINE, "Error inserting status string.", ex);
        }
        // The caret goes to the start of the appended text, and it is set even when the insertion
        // failed.
        dialog.getStatusPane().setCaretPosition(offset);
    }
}
