package hec.rss.client.reports;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Icon;

class UserReportEditor$11 extends AbstractAction {
	final UserReportEditor editor;

	UserReportEditor$11(UserReportEditor paramUserReportEditor,
			String paramString, Icon paramIcon) {
		super(paramString, paramIcon);
		this.editor = paramUserReportEditor;
	}

	@Override
	public void actionPerformed(ActionEvent paramActionEvent) {
		// Bound to a labelled, iconed action; the cut itself is handled by the editor.
		this.editor.cutAction();
	}
}
