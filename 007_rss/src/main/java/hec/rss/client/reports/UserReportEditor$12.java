package hec.rss.client.reports;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Icon;

class UserReportEditor$12 extends AbstractAction {
	final UserReportEditor editor;

	UserReportEditor$12(UserReportEditor paramUserReportEditor,
			String paramString, Icon paramIcon) {
		super(paramString, paramIcon);
		this.editor = paramUserReportEditor;
	}

	@Override
	public void actionPerformed(ActionEvent paramActionEvent) {
		// Goes through the editor's static helper rather than an instance method of the editor.
		UserReportEditor.runCopyAction(this.editor);
	}
}
