/*
 * Shows the allocation card panel's card named by the allocation type combo's selected item.
 */
package hec.rss.client;

import java.awt.CardLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ReleaseAllocationComboListener implements ActionListener {

  ReleaseAllocationComboListener(ReleaseAllocationPanel.AllocationPanel panel) {
    this.panel = panel;
  }

  @Override
  public void actionPerformed(ActionEvent evt) {
    // Combo items must be Strings equal to card names, or the cast fails; a name with no matching
    // card leaves CardLayout on the current card.
    String typeName = (String)ReleaseAllocationPanel.AllocationPanel.getAllocationTypeCombo(this.panel).getSelectedItem();

    ((CardLayout)ReleaseAllocationPanel.AllocationPanel.getCardPanel(this.panel).getLayout()).show(ReleaseAllocationPanel.AllocationPanel.getCardPanel(this.panel), typeName);
  }

  final ReleaseAllocationPanel.AllocationPanel panel;
}
