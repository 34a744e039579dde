package hec.rss.client;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/** Ensemble combo box listener for the RssSpecifyOverridesDialog **/
class EnsembleComboListener implements ItemListener {
  final RssSpecifyOverridesDialog dialog;

  EnsembleComboListener(RssSpecifyOverridesDialog rssspecifyoverridesdialog) {
    super();
    dialog = rssspecifyoverridesdialog;
  }

    /**
     * One change of selection fires a deselect event and then a select event, so only the select
     * event triggers the action.
     */
    public void itemStateChanged(ItemEvent event) {
        if (event.getStateChange() == ItemEvent.DESELECTED) {
            //Do nothing, we get a deselect event followed by a select event. We only need to respond once.
            return;
        }
        dialog.ensembleComboChangedAction();
    }
}
