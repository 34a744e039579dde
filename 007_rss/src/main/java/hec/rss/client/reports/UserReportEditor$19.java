package hec.rss.client.reports;

import javax.swing.JOptionPane;

class UserReportEditor$19 implements Runnable {
	final String path;
	final String user;
	final String source;
	final UserReportEditor editor;

	UserReportEditor$19(UserReportEditor paramUserReportEditor,
			String paramString1, String paramString2, String paramString3) {
		this.editor = paramUserReportEditor;
		this.path = paramString1;
		this.user = paramString2;
		this.source = paramString3;
	}

	@Override
	public void run() {
		int i = 0;
		// Backslashes become slashes on both sides, so Windows and Unix paths to the same report
		// compare equal.
		if ((UserReportEditor.getLockedReport(this.editor) != null)
				&& (UserReportEditor.getCurrentReport(this.editor).getIdentifier().getPath()
						.replace('\\', '/').equals(this.path.replace('\\',
						'/')))) {
			System.out.println("UserReport "
					+ UserReportEditor.getCurrentReport(this.editor) + " has been unlocked");
			i = 1;
		}
		// Only when the current report is the one unlocked: warn, drop its callback, reload it and
		// make it read-only.
		if (i != 0) {
			JOptionPane.showMessageDialog(this.editor, "UserReport "
					+ UserReportEditor.getCurrentReport(this.editor).getName()
					+ " has been unlocked by " + this.user + "("
					+ this.source + ")", "Warning", 2);

			this.editor.removeCallback(UserReportEditor.getCallback(this.editor),
					UserReportEditor.getCurrentReport(this.editor).getIdentifier());
			this.editor.fillForm(UserReportEditor.getCurrentReport(this.editor));
			// Comes after the reload so the refreshed form stays locked against further edits.
			this.editor.setEditable(false);
		}
	}
}
