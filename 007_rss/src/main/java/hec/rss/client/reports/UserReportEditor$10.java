package hec.rss.client.reports;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Icon;

class UserReportEditor$10 extends AbstractAction {
	final UserReportEditor editor;

	UserReportEditor$10(UserReportEditor paramUserReportEditor,
			String paramString, Icon paramIcon) {
		super(paramString, paramIcon);
		this.editor = paramUserReportEditor;
	}

	@Override
	public void actionPerformed(ActionEvent paramActionEvent) {
		// Bound to a toolbar or menu entry; the label and icon come from the editor.
		this.editor.undoChangesAction();
	}
}
