/*
 * Keeps the sequential panel's spin up and spin down buttons consistent with the outlet list
 * selection: both are enabled, then switched off at the list edges.
 */
package hec.rss.client;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class ReleaseAllocationSequentialSelectionListener implements ListSelectionListener {

  ReleaseAllocationSequentialSelectionListener(ReleaseAllocationPanel.AllocationPanel.SequentialPanel panel) {
    this.panel = panel;
  }

  @Override
  public void valueChanged(ListSelectionEvent evt) {
    // The enable states set below come after this call and so take precedence for the two buttons.
    ReleaseAllocationPanel.AllocationPanel.SequentialPanel.refreshSpinButtons(this.panel);
    int index = ReleaseAllocationPanel.AllocationPanel.SequentialPanel.getOutletList(this.panel).getSelectedIndex();

    // With 3 items, index 0 disables up, index 2 disables down, and index 1 keeps both enabled.
    ReleaseAllocationPanel.AllocationPanel.SequentialPanel.getSpinDownButton(this.panel).setEnabled(true);
    ReleaseAllocationPanel.AllocationPanel.SequentialPanel.getSpinUpButton(this.panel).setEnabled(true);
    // An index of -1 means nothing is selected, so neither button can act.
    if (index == -1) {
      ReleaseAllocationPanel.AllocationPanel.SequentialPanel.getSpinDownButton(this.panel).setEnabled(false);
      ReleaseAllocationPanel.AllocationPanel.SequentialPanel.getSpinUpButton(this.panel).setEnabled(false);

      return;
    } 
    if (index == 0) {
      ReleaseAllocationPanel.AllocationPanel.SequentialPanel.getSpinUpButton(this.panel).setEnabled(false);
    }

    // A single-item list hits both edge checks and ends with both buttons disabled.
    if (index == ReleaseAllocationPanel.AllocationPanel.SequentialPanel.getOutletList(this.panel).getModel().getSize() - 1) {
      ReleaseAllocationPanel.AllocationPanel.SequentialPanel.getSpinDownButton(this.panel).setEnabled(false);
    }
  }

  final ReleaseAllocationPanel.AllocationPanel.SequentialPanel panel;
}
