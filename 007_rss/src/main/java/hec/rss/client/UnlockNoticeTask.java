/*
 * Reacts to a notice that another user unlocked a configuration item at the given path. If the
 * path is the loaded system or the time-series data set, the other item's lock is released through
 * unlockManager. Then the lock icon, edit menu item and editable mode are reset, and a warning
 * names the user and comment.
 */
package hec.rss.client;

import hec.client.ClientApp;

import javax.swing.JOptionPane;

class UnlockNoticeTask implements Runnable {

  UnlockNoticeTask(RssSystemMode owner, String path, String userName, String comment) {
    this.owner = owner;
    this.path = path;
    this.userName = userName;
    this.comment = comment;
  }

  @Override
  public void run() {
    boolean opened = false;
    // Paths are compared after turning backslashes into forward slashes, so a\b matches a/b.
    if (this.owner.rssSystem != null && this.owner.rssSystem
      .getIdentifier().getPath().replace('\\', '/')
      .equals(this.path.replace('\\', '/'))) {
      System.out.println("Res System has been unlocked");
      this.owner.unlockManager(this.owner.tsDataSet, "failed to Unlock InputTimeSeries ", this.owner.tsLockCallBack, this.owner.editConfigItem);

      opened = true;
    } 
    // This is checked independently, so both branches can run when both items share the path.
    if (this.owner.tsDataSet != null && this.owner.tsDataSet
      .getIdentifier().getPath().replace('\\', '/')
      .equals(this.path.replace('\\', '/'))) {
      System.out.println("InputTimeSeries has been unlocked");
      this.owner.unlockManager(this.owner.rssSystem, "failed to Unlock ResSystem", this.owner.systemLockCallBack, this.owner.editConfigItem);

      opened = true;
    } 
    if (opened) {
      this.owner.lockStatusLabel.setIcon(RssSystemMode.getUnlockIcon(this.owner));
      this.owner.editConfigItem.setSelected(false);
      ClientApp.app();
      // Message type 2 is JOptionPane.WARNING_MESSAGE.
      JOptionPane.showMessageDialog(ClientApp.frame(), "Configuration has been unlocked by " + this.userName + "(" + this.comment + ")", "Warning", 2);

      RssSystemMode.setModeEditable(this.owner, false);
    } 
  }

  final String path;
  final String userName;
  final String comment;
  final RssSystemMode owner;
}
