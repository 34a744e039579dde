/*
 * On a navigation selection change, saves the currently shown pattern via callStoreToPattern, then
 * shows the pattern for the newly selected date.
 */
package hec.rss.client;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class PowerGenerationPatternListener implements ItemListener {

  PowerGenerationPatternListener(PowerGenerationDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public void itemStateChanged(ItemEvent evt) {
    // When the dialog has navigation handling turned off, nothing is stored or shown.
    if (!PowerGenerationDialog.isHandleNavigationEvents(this.dialog)) {
      return;
    }
    // Storing comes first so edits to the shown pattern are captured before it is replaced.
    PowerGenerationDialog.callStoreToPattern(this.dialog);

    // The store still runs when no pattern container exists; only the display step is skipped.
    if (this.dialog.m_patternContainer == null) {
      return;
    }

    String date = (String)this.dialog.m_navigationPanel.getSelectedItem();
    PowerGenerationDialog.callShowPattern(this.dialog, this.dialog.m_patternContainer.getPwrGenPattern(date));
  }

  final PowerGenerationDialog dialog;
}
