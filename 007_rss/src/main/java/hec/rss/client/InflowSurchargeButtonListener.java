/*
 * Handles the surcharge plot's command buttons. Id 4 hides the plot without saving, and id 8 saves
 * and then hides it.
 */
package hec.rss.client;

import java.awt.event.ActionEvent;

import rma.swing.ButtonCmdPanelListener;

class InflowSurchargeButtonListener implements ButtonCmdPanelListener {

    final InflowValuesForSurchargePlot plot;

    InflowSurchargeButtonListener(InflowValuesForSurchargePlot adaptee) {
        this.plot = adaptee;
    }

    public void buttonCmdActionPerformed(ActionEvent e) {
        switch (e.getID()) {
            case 4:
                this.plot.setVisible(false);
                break;
            case 8:
                // Saving before hiding means the plot's data is stored before the window closes.
                // All other ids are ignored.
                this.plot.save();
                this.plot.setVisible(false);
                break;
        }
    }
}
