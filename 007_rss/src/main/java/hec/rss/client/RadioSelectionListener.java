/*
 * Calls radioSelectionChangedAction on the inflow multiplier editor for each action event it
 * receives.
 */
package hec.rss.client;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RadioSelectionListener
implements ActionListener
{

    final InflowMultiplierEditor dlg;

    @Override
    public void actionPerformed(ActionEvent aevent) {
        dlg.radioSelectionChangedAction();
    }

    RadioSelectionListener(InflowMultiplierEditor dlg) {
        this.dlg = dlg;
    }

}
