package hec.rss.client.reports;

class UserReportEditor$17 implements Runnable {
	final CutCopyPastePanel panel;
	final UserReportEditor editor;

	UserReportEditor$17(UserReportEditor paramUserReportEditor,
			CutCopyPastePanel paramCutCopyPastePanel) {
		this.editor = paramUserReportEditor;
		this.panel = paramCutCopyPastePanel;
	}

	@Override
	public void run() {
		// Wrapped as a Runnable so the copy can be queued instead of run at once.
		this.panel.copy();
	}
}
