package hec.rss.client.reports;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Icon;

class UserReportEditor$13 extends AbstractAction {
	final UserReportEditor editor;

	UserReportEditor$13(UserReportEditor paramUserReportEditor,
			String paramString, Icon paramIcon) {
		super(paramString, paramIcon);
		this.editor = paramUserReportEditor;
	}

	@Override
	public void actionPerformed(ActionEvent paramActionEvent) {
		// Goes through the editor's static helper, matching the copy action above.
		UserReportEditor.runPasteAction(this.editor);
	}
}
