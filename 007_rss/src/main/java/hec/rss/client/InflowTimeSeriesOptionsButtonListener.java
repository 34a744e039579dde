/*
 * Handles the inflow time series options dialog's command buttons. Id 4 hides the dialog without
 * saving, and id 8 calls save and then hides it.
 */
package hec.rss.client;

import java.awt.event.ActionEvent;

import rma.swing.ButtonCmdPanelListener;

class InflowTimeSeriesOptionsButtonListener implements ButtonCmdPanelListener {

    final InflowTimeSeriesOptionsDialog dialog;

    InflowTimeSeriesOptionsButtonListener(InflowTimeSeriesOptionsDialog adaptee) {
        this.dialog = adaptee;
    }

    public void buttonCmdActionPerformed(ActionEvent e) {
        switch (e.getID()) {
            case 4:
                this.dialog.setVisible(false);
                break;
            case 8:
                this.dialog.save();
                this.dialog.setVisible(false);
                break;
        }
    }
}
