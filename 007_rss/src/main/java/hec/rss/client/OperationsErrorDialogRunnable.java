/*
 * Shows an error dialog with the stored message when run, so callers can hand it to a queue such
 * as the Swing event thread; run blocks until the dialog closes.
 */
package hec.rss.client;

import javax.swing.JOptionPane;

class OperationsErrorDialogRunnable implements Runnable {

  OperationsErrorDialogRunnable(JOperationsPanel.DnDTree tree, String message) {
    this.tree = tree;

    this.message = message;
  }

  @Override
  public void run() {
    // The dialog is positioned over the tree.
    JOptionPane.showMessageDialog(this.tree, this.message, "Error Dialog", JOptionPane.ERROR_MESSAGE);
  }

  final String message;
  final JOperationsPanel.DnDTree tree;
}
