/*
 * Handles Cancel and OK for a ReleaseDecisionReportEditor: Cancel marks it canceled and hides it,
 * while OK saves, clears the canceled flag and hides it only when checkTimes passes.
 */
package hec.rss.client;

import java.awt.event.ActionEvent;

import rma.swing.ButtonCmdPanelListener;

class ReportCmdListener implements ButtonCmdPanelListener {
    final ReleaseDecisionReportEditor _releaseDecisionReportEditor;
    ReportCmdListener(ReleaseDecisionReportEditor editor) {
        _releaseDecisionReportEditor = editor;
    }

    public void buttonCmdActionPerformed(ActionEvent e) {
        switch (e.getID()) {
        case 4: // cancel

            ReleaseDecisionReportEditor.setCanceled(_releaseDecisionReportEditor, true);

            _releaseDecisionReportEditor.setVisible(false);

            break;
        case 8: // ok

            // If checkTimes fails, the editor stays open with nothing saved and the canceled flag
            // untouched, so the user can correct the times and press OK again.
            if (ReleaseDecisionReportEditor.checkTimes(_releaseDecisionReportEditor)) {
                // only save and close if validate successful
                _releaseDecisionReportEditor.save();

                ReleaseDecisionReportEditor.setCanceled(_releaseDecisionReportEditor, false);

                _releaseDecisionReportEditor.setVisible(false);
            }

            break;
        }
    }
}
