/*
 * Forwards the login dialog's focus to its username field, password field or login button, in that
 * order of preference.
 */
package hec.login.gui;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

/**
 * When the login dialog gets the focus, passes it on to the field to fill in: the username when
 * it is empty, else the password when it can be typed.
 */
class DialogFocusListener extends FocusAdapter {

    final AbstractLoginDialog dialog;

    DialogFocusListener(AbstractLoginDialog theDialog) {
        dialog = theDialog;
    }

    @Override
    public void focusGained(FocusEvent e) {
        // A username of only spaces counts as empty; a username the user cannot edit is skipped
        // even when empty.
        if (dialog.jTextFieldUsername.getText().trim().length() == 0 && dialog.jTextFieldUsername.isEditable()) {
            dialog.jTextFieldUsername.requestFocusInWindow();
        } else if (dialog.jPasswordField.isEnabled()) {
            dialog.jPasswordField.requestFocusInWindow();
        } else {
            // With the password disabled, as for a CAC login, the login button gets the focus.
            dialog.jButtonLogin.requestFocusInWindow();
        }
    }
}
