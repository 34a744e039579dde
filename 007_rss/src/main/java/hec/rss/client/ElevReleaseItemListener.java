/*
 * Marks the elevation-release rule panel modified and refreshes its plot whenever a watched item
 * is selected.
 */
package hec.rss.client;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class ElevReleaseItemListener implements ItemListener {

  ElevReleaseItemListener(JElevReleaseRulePanel panel) {
    this.panel = panel;
  }

  @Override
  public void itemStateChanged(ItemEvent evt) {
    // Skips ItemEvent.DESELECTED (2), so a selection switch triggers the update only once.
    if (evt.getStateChange() != 2) {
      this.panel.setModified(true);

      JElevReleaseRulePanel.updatePlotOf(this.panel);
    } 
  }

  final JElevReleaseRulePanel panel;
}
