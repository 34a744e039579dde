/*
 * Forwards every action event to the flow contingency dialog's static contingencyAction, passing
 * the dialog.
 */
package hec.rss.client;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class FlowContingencyActionListener implements ActionListener {

    final FlowContingencyDialog dialog;

    FlowContingencyActionListener(FlowContingencyDialog adaptee) {
        this.dialog = adaptee;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        FlowContingencyDialog.contingencyAction(this.dialog);
    }
}
