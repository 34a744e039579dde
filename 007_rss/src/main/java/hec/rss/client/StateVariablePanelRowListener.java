/*
 * Takes the state variable table's selected row, converts it through the sorter to a row of the
 * current table model, stores the state variable found there as the panel's selection and
 * refreshes the selected-value text.
 */
package hec.rss.client;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class StateVariablePanelRowListener
implements ActionListener
{

    final IndependentVariableDialog.StateVariablePanel panel;

    @Override
    public void actionPerformed(ActionEvent actionevent)
    {
        int i = IndependentVariableDialog.StateVariablePanel.getStateVariableTable(panel).getSelectedRow();
        // Both -1 cases clear the selected-value text and return, leaving the stored state
        // variable as it was.
        if(i == -1)
        {
            IndependentVariableDialog.StateVariablePanel.getSelectedValueTxt(panel).setText("");
            return;
        }
        // The selected row is a view index; getMappedRow turns it into a model index, so after
        // sorting, view row 0 may map to model row 3. A result of -1 means no mapping and is
        // handled like having no selection.
        int j = IndependentVariableDialog.StateVariablePanel.getSorter(panel).getMappedRow(i);
        if(j == -1)
        {
            IndependentVariableDialog.StateVariablePanel.getSelectedValueTxt(panel).setText("");
            return;
        } else
        {
            IndependentVariableDialog.StateVariablePanel.assignSelectedStateVariable(panel, IndependentVariableDialog.StateVariablePanel.getCurrentTableModel(panel).getStateVariableAt(j));
            panel.updateSelectedValueText();
            return;
        }
    }

    StateVariablePanelRowListener(IndependentVariableDialog.StateVariablePanel panel)
    {
        this.panel = panel;
    }

}
