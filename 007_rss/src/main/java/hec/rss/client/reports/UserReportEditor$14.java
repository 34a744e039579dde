package hec.rss.client.reports;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class UserReportEditor$14 extends AbstractAction {
	final UserReportEditor editor;

	UserReportEditor$14(UserReportEditor paramUserReportEditor,
			String paramString) {
		super(paramString);
		this.editor = paramUserReportEditor;
	}

	@Override
	public void actionPerformed(ActionEvent paramActionEvent) {
		// Built with a label only, so this action shows no icon.
		this.editor.defineIntervalAction();
	}
}
