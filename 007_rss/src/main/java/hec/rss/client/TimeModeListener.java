/*
 * Any action on the time mode control makes the report editor refresh its time fields, through its
 * static refreshTimeFields.
 */
package hec.rss.client;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class TimeModeListener implements ActionListener {
    final ReleaseDecisionReportEditor _releaseDecisionReportEditor;
    TimeModeListener(ReleaseDecisionReportEditor editor) {
        _releaseDecisionReportEditor = editor;
    }

    public void actionPerformed(ActionEvent e) {
        ReleaseDecisionReportEditor.refreshTimeFields(_releaseDecisionReportEditor);
    }
}
