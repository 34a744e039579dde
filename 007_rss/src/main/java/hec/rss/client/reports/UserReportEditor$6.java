package hec.rss.client.reports;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Icon;

class UserReportEditor$6 extends AbstractAction {
	final UserReportEditor editor;

	UserReportEditor$6(UserReportEditor paramUserReportEditor,
			String paramString, Icon paramIcon) {
		super(paramString, paramIcon);
		this.editor = paramUserReportEditor;
	}

	@Override
	public void actionPerformed(ActionEvent paramActionEvent) {
		// Label and icon come from the editor; the work is done by the editor.
		this.editor.saveReportAction();
	}
}
