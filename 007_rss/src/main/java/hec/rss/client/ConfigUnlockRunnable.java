/*
 * Handles notice that a configuration lock was released. If the released lock path matches the
 * path of the network open in the mode, it unchecks the edit-configuration menu item. It then
 * warns the user who unlocked it and why, and updates the GUI state.
 */
package hec.rss.client;

import javax.swing.JOptionPane;

class ConfigUnlockRunnable implements Runnable
{
	final String lockPath;
	final String unlockedBy;
	final String unlockDetail;
	final RSimNetworkMode mode;
	
	ConfigUnlockRunnable(RSimNetworkMode mode, String p_lockPath, String p_unlockedBy, String p_unlockDetail)
	{
		this.mode = mode;
		lockPath = p_lockPath;
		unlockedBy = p_unlockedBy;
		unlockDetail = p_unlockDetail;		
	}
            @Override
	public void run()
	{
		String lockedPath;
		String myPath;
		boolean myUnlocked = false;
		if (mode.network != null)
		{
			lockedPath = mode.network.getIdentifier().getPath();
			// Backslashes become forward slashes on both sides before comparing, so "a\b" and
			// "a/b" name the same lock; with no network open nothing happens.
			myPath = lockedPath.replace('\\', '/');
			String unlockedPath = lockPath.replace('\\', '/');
			
			if (myPath.equals(unlockedPath))
			{
				System.out.println("Res System has been unlocked");
				myUnlocked = true;
			}
		}
		
		if (myUnlocked)
		{
			mode._editConfigMenuItem.setSelected(false);
			JOptionPane.showMessageDialog(RSimNetworkMode.frameOf(mode), "Configuration has been unlocked by " + unlockedBy + "(" + unlockDetail + ")", "Warning", JOptionPane.WARNING_MESSAGE);
			mode.updateGUIState (false);
		}

	}
}
