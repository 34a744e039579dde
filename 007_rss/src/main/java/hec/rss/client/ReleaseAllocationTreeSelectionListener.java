/*
 * Passes each tree selection event unchanged to the release allocation panel's static
 * fireTreeSelectionChanged, which does the actual handling.
 */
package hec.rss.client;

import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;

class ReleaseAllocationTreeSelectionListener implements TreeSelectionListener {

  ReleaseAllocationTreeSelectionListener(ReleaseAllocationPanel panel) {
    this.panel = panel;
  }

  @Override
  public void valueChanged(TreeSelectionEvent tse) {
    ReleaseAllocationPanel.fireTreeSelectionChanged(this.panel, tse);
  }

  final ReleaseAllocationPanel panel;
}
