/*
 * Keeps the state variable panel's select button enabled only while its table has a selected row,
 * checking again on every selection change.
 */
package hec.rss.client;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class StateVariablePanelSelectionListener
implements ListSelectionListener
{

    final IndependentVariableDialog.StateVariablePanel panel;

    @Override
    public void valueChanged(ListSelectionEvent listselectionevent)
    {
        // The row is read from the table rather than from the event, so the -1 returned after a
        // cleared selection disables the button.
        int i = IndependentVariableDialog.StateVariablePanel.getStateVariableTable(panel).getSelectedRow();
        IndependentVariableDialog.StateVariablePanel.getSelectButton(panel).setEnabled(i != -1);
    }

    StateVariablePanelSelectionListener(IndependentVariableDialog.StateVariablePanel panel)
    {
        this.panel = panel;
    }

}
