/*
 * Handles the OK and Cancel buttons of a ResDecisionIntervalEditor: Cancel hides it and records
 * _isOK as false, while OK first saves the interval panel, then records _isOK as true and hides
 * it.
 */
package hec.rss.client;

import java.awt.event.ActionEvent;

import rma.swing.ButtonCmdPanelListener;

class IntervalCmdListener implements ButtonCmdPanelListener {
    final ResDecisionIntervalEditor _resDecisionIntervalEditor;
    IntervalCmdListener(ResDecisionIntervalEditor editor) {
        _resDecisionIntervalEditor = editor;
    }

    public void buttonCmdActionPerformed(ActionEvent e) {
        // The event ID carries the button command, 4 for cancel and 8 for OK; any other ID is
        // ignored.
        switch(e.getID()) {
            case 4: // cancel
            _resDecisionIntervalEditor.setVisible(false);
            _resDecisionIntervalEditor.setModified(false);
            _resDecisionIntervalEditor._isOK = false;
            break;

            case 8: // ok
            ResDecisionIntervalEditor.getIntervalPanel(_resDecisionIntervalEditor).savePanel();
            _resDecisionIntervalEditor._isOK = true;
            _resDecisionIntervalEditor.setVisible(false);
            _resDecisionIntervalEditor.setModified(false);
            break;
        }
    }
}
