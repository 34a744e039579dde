package hec.rss.client.reports;

class UserReportEditor$18 implements Runnable {
	final CutCopyPastePanel panel;
	final UserReportEditor editor;

	UserReportEditor$18(UserReportEditor paramUserReportEditor,
			CutCopyPastePanel paramCutCopyPastePanel) {
		this.editor = paramUserReportEditor;
		this.panel = paramCutCopyPastePanel;
	}

	@Override
	public void run() {
		// Wrapped as a Runnable so the paste can be queued instead of run at once.
		this.panel.paste();
	}
}
