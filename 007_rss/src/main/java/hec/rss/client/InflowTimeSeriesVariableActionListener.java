/*
 * Forwards every action event to the variable options dialog's static variableAction, passing the
 * dialog. The event itself is not read.
 */
package hec.rss.client;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class InflowTimeSeriesVariableActionListener implements ActionListener {

    final InflowTimeSeriesVariableOptionsDialog dialog;

    InflowTimeSeriesVariableActionListener(InflowTimeSeriesVariableOptionsDialog adaptee) {
        this.dialog = adaptee;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        InflowTimeSeriesVariableOptionsDialog.variableAction(this.dialog);
    }
}
