/*
 * Flags the elevation-release rule panel as modified on item selection, without redrawing its
 * plot.
 */
package hec.rss.client;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class ElevReleaseModifiedListener implements ItemListener {

  ElevReleaseModifiedListener(JElevReleaseRulePanel panel) {
    this.panel = panel;
  }

  @Override
  public void itemStateChanged(ItemEvent evt) {
    // Value 2 is ItemEvent.DESELECTED; only the selecting event counts.
    if (evt.getStateChange() != 2) {
      this.panel.setModified(true);
    }
  }

  final JElevReleaseRulePanel panel;
}
