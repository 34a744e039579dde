package hec.rss.client.reports;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class UserReportEditor$1 implements ItemListener {
	final UserReportEditor editor;

	UserReportEditor$1(UserReportEditor paramUserReportEditor) {
		this.editor = paramUserReportEditor;
	}

	@Override
	public void itemStateChanged(ItemEvent itemEvent) {
		// ItemEvent.DESELECTED is 2, so the report being left is saved before the newly selected
		// one is shown.
		if (itemEvent.getStateChange() == 2) {
			this.editor.saveForm();
		}
		// Runs for both the deselect and the select event of one change, so the form is filled
		// twice.
		this.editor.fillForm((UserReport) UserReportEditor.reportCombo(this.editor).getSelectedItem());
	}
}
