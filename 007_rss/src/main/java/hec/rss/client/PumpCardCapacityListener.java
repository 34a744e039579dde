/*
 * Shows the capacity card whose name matches the combo box's selected item, so the combo entries
 * serve as CardLayout card names.
 */
package hec.rss.client;

import java.awt.CardLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class PumpCardCapacityListener implements ActionListener {

  PumpCardCapacityListener(JPumpCardPanel panel) {
    this.panel = panel;
  }

  @Override
  public void actionPerformed(ActionEvent evt) {
    String name = (String)this.panel.m_capacityComboBox.getSelectedItem();
    // With no selection there is no card to show, and the current card stays.
    if (name == null) {
      return;
    }
    ((CardLayout)this.panel.m_capacityCardPanel.getLayout()).show(this.panel.m_capacityCardPanel, name);
  }

  final JPumpCardPanel panel;
}
