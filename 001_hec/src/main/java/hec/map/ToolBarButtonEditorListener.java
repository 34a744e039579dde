/*
 * Listens to a ToolBarButtonEditor's button panel, hiding the editor and recording whether the
 * user canceled or confirmed.
 */
package hec.map;

import java.awt.event.ActionEvent;

import rma.swing.ButtonCmdPanelListener;

class ToolBarButtonEditorListener implements ButtonCmdPanelListener {
    final ToolBarButtonEditor editor;

    ToolBarButtonEditorListener(ToolBarButtonEditor editor) {
        this.editor = editor;
    }

    public void buttonCmdActionPerformed(ActionEvent e) {
        // Only IDs 4 and 8 are handled. Any other event ID is ignored, which leaves the editor
        // visible and its canceled flag unchanged.
        switch (e.getID()) {
        case 4: // cancel
            editor.setVisible(false);
            ToolBarButtonEditor.setCanceled(editor, true);
            break;
        case 8: // ok
            editor.setVisible(false);
            ToolBarButtonEditor.setCanceled(editor, false);
            break;
        }
    }
}
