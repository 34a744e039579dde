package hec.rss.client.reports;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Icon;

class UserReportEditor$9 extends AbstractAction {
	final UserReportEditor editor;

	UserReportEditor$9(UserReportEditor paramUserReportEditor,
			String paramString, Icon paramIcon) {
		super(paramString, paramIcon);
		this.editor = paramUserReportEditor;
	}

	@Override
	public void actionPerformed(ActionEvent paramActionEvent) {
		// Same close path as shutting the window, so both behave alike.
		this.editor.closeAction();
	}
}
