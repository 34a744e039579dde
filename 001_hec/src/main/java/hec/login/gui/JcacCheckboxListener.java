/*
 * Keeps the username and password fields in step with the dialog's jcacLogin checkbox, locking
 * both while it is checked.
 */
package hec.login.gui;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class JcacCheckboxListener implements ItemListener {

    final AbstractLoginDialog dialog;

    JcacCheckboxListener(AbstractLoginDialog theDialog) {
        dialog = theDialog;
    }

    @Override
    public void itemStateChanged(ItemEvent e) {
        if(dialog.jcacLogin.isSelected()){
            dialog.jTextFieldUsername.setEditable(false);
            dialog.jPasswordField.setEnabled(false);
        }
        else{
             dialog.jTextFieldUsername.setEditable(true);
             // Unchecking re-enables the password field only if the dialog's own check allows it.
             boolean disabled = dialog.isPasswordFieldDisabled();
             dialog.jPasswordField.setEnabled(!disabled);
        }
    }
}
