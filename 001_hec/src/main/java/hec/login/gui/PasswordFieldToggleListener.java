/*
 * Recomputes whether the password field is enabled when an item becomes selected. Deselection
 * events are ignored, and the field is left alone while the dialog's jcacLogin box is checked.
 */
package hec.login.gui;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class PasswordFieldToggleListener implements ItemListener {

    final AbstractLoginDialog dialog;

    PasswordFieldToggleListener(AbstractLoginDialog theDialog) {
        dialog = theDialog;
    }

    @Override
    public void itemStateChanged(ItemEvent e) {
        if (e.getStateChange() == ItemEvent.DESELECTED) {
            return;
        }
        if (!dialog.jcacLogin.isSelected()) {
            boolean disabled = dialog.isPasswordFieldDisabled();

            dialog.jPasswordField.setEnabled(!disabled);
        }
    }
}
