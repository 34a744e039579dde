/*
 * Marks the time-series rule panel modified and updates its plot when a new interpolation item is
 * selected.
 */
package hec.rss.client;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class InterpComboItemListener implements ItemListener {

  InterpComboItemListener(JInputTSBasedRulePanel panel) {
    this.panel = panel;
  }

  @Override
  public void itemStateChanged(ItemEvent evt) {
    // Skips ItemEvent.DESELECTED (2) events.
    if (evt.getStateChange() != 2) {
      this.panel.setModified(true);
      JInputTSBasedRulePanel.updatePlotFor(this.panel);
    } 
  }

  final JInputTSBasedRulePanel panel;
}
