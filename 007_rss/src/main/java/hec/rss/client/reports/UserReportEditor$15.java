package hec.rss.client.reports;

import java.awt.Component;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

class UserReportEditor$15 extends FocusAdapter {
	final UserReportEditor editor;

	UserReportEditor$15(UserReportEditor paramUserReportEditor) {
		this.editor = paramUserReportEditor;
	}

	@Override
	public void focusGained(FocusEvent paramFocusEvent) {
		// Records the component that lost focus to the watched one, so later actions can act on
		// it.
		Component localComponent = paramFocusEvent.getOppositeComponent();
		this.editor._lastComponent = localComponent;
	}
}
