package hec.rss.client.reports;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class UserReportEditor$2 extends WindowAdapter {
	final UserReportEditor editor;

	UserReportEditor$2(UserReportEditor paramUserReportEditor) {
		this.editor = paramUserReportEditor;
	}

	@Override
	public void windowClosing(WindowEvent paramWindowEvent) {
		// Closing the window goes through the same path as the Close action.
		this.editor.closeAction();
	}
}
