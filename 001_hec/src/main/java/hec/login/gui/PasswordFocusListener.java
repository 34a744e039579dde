/*
 * Focus listener that selects all text in the login dialog's password field on focus, so a retyped
 * password replaces the old one rather than adding to it.
 */
package hec.login.gui;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

/**
 * Selects the whole password when the field gets the focus, so typing replaces it.
 */
class PasswordFocusListener extends FocusAdapter {

    final AbstractLoginDialog dialog;

    PasswordFocusListener(AbstractLoginDialog theDialog) {
        dialog = theDialog;
    }

    @Override
    public void focusGained(FocusEvent e) {
        dialog.jPasswordField.selectAll();
    }
}
