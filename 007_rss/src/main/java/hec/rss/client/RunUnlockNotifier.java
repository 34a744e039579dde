/*
 * Handles notice that a run lock was released. If the released path matches the path of the run
 * open in the edit dialog, it disables the dialog's save button and warns the user who unlocked it
 * and why.
 */
package hec.rss.client;

import javax.swing.JOptionPane;

class RunUnlockNotifier implements Runnable
{
	final String lockPath;
	final String unlockedBy;
	final String unlockDetail;
	final RssSimEditDialog dialog;
	
	RunUnlockNotifier(RssSimEditDialog rssSimEditDialog, String p_lockPath, String p_unlockedBy, String p_unlockDetail)
	{
		dialog = rssSimEditDialog;
		lockPath = p_lockPath;
		unlockedBy = p_unlockedBy;
		unlockDetail = p_unlockDetail;
	}
            @Override
	public void run()
	{
		String rssRunPath;
		String myPath;
		boolean myUnlocked = false;
		if (dialog._rssRun != null)
		{
			rssRunPath = dialog._rssRun.getIdentifier().getPath();
			// Backslashes become forward slashes on both sides before comparing; with no run
			// loaded nothing happens.
			myPath = rssRunPath.replace('\\', '/');
			String unlockedPath = lockPath.replace('\\', '/');
			
			if (myPath.equals(unlockedPath))
			{
				System.out.println("Rss Run has been unlocked");
				myUnlocked = true;
			}
		}
		
		if (myUnlocked)
		{
			RssSimEditDialog.getSaveButton(dialog).setEnabled(false);
			JOptionPane.showMessageDialog(dialog, "Run has been unlocked by " + unlockedBy + "(" + unlockDetail + ")", "Warning", JOptionPane.WARNING_MESSAGE);
		}

	}
}
