/*
 * Sets the time-series rule panel's modified flag on selection events only; unlike the
 * interpolation listener, it never redraws the plot.
 */
package hec.rss.client;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class LimitComboItemListener implements ItemListener {

  LimitComboItemListener(JInputTSBasedRulePanel panel) {
    this.panel = panel;
  }

  @Override
  public void itemStateChanged(ItemEvent evt) {
    if (evt.getStateChange() != 2) {
      this.panel.setModified(true);
    }
  }

  final JInputTSBasedRulePanel panel;
}
