/*
 * Password field that clears its text whenever it is disabled, so a password typed before a CAC
 * login or a server that takes none is not sent.
 */
package hec.login.gui;

import javax.swing.JPasswordField;

/**
 * Password field of the login dialog. A password typed before the field was disabled (a CAC login
 * or a server that takes none) is cleared, so it is not sent with the login.
 */
class LoginPasswordField extends JPasswordField {

    final AbstractLoginDialog dialog;

    LoginPasswordField(AbstractLoginDialog theDialog, int columns) {
        super(columns);
        dialog = theDialog;
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Cleared before the superclass disables the field; enabling it again leaves the field
        // empty.
        if (!enabled) {
            setText("");
        }
        super.setEnabled(enabled);
    }
}
