/*
 * List renderer for the login dialog's server combo box: the default renderer draws the text, and
 * this adds each server's tool tip.
 */
package hec.login.gui;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

import hec.login.data.ServerConnectionInfo;

/**
 * Shows each server of the login dialog's server list by name, with its host and port as the
 * tool tip.
 */
class ToolTipComboBoxRenderer extends DefaultListCellRenderer {

    final AbstractLoginDialog dialog;

    ToolTipComboBoxRenderer(AbstractLoginDialog theDialog) {
        dialog = theDialog;
    }

    @Override
    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
        // The superclass shows the value's toString and returns this renderer itself.
        Component c = super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
        if (value instanceof ServerConnectionInfo) {
            String tip = ((ServerConnectionInfo) value).getTooltip();
            // The renderer is reused for every row, so the tip is set, or cleared below, on every
            // call.
            setToolTipText(tip);
            // index -1 is the closed combo box itself
            if (isSelected && index >= 0) {
                // The list itself also takes the selected row's tip.
                list.setToolTipText(tip);
            }
        } else {
            setToolTipText(null);
        }
        return c;
    }
}
