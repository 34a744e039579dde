/*
 * Enables the model variable panel's select button only while a row of its element table is
 * selected, checking again on each selection change.
 */
package hec.rss.client;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class ElementSelectionListener
implements ListSelectionListener{

    final IndependentVariableDialog.ModelVariablePanel modelVariablePanel;

    @Override
    public void valueChanged(ListSelectionEvent listselectionevent)
    {
        // The row comes from the table, not from the event, so it is -1 once the selection is
        // cleared; for example, deselecting the last row turns the button off.
        int i = IndependentVariableDialog.ModelVariablePanel.getElementTable(modelVariablePanel).getSelectedRow();
        IndependentVariableDialog.ModelVariablePanel.getSelectButton(modelVariablePanel).setEnabled(i != -1);
    }

    ElementSelectionListener(IndependentVariableDialog.ModelVariablePanel modelVariablePanel)
    {
        this.modelVariablePanel = modelVariablePanel;
    }

}
