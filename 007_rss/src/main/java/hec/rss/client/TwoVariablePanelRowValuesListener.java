/*
 * Opens the two-variable panel's row value editing by calling editRowColumnValuesAction on every
 * action event, without inspecting the event.
 */
package hec.rss.client;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class TwoVariablePanelRowValuesListener
implements ActionListener
{

    final IndependentVariableDialog.TwoVariablePanel twoVarPanel;

    @Override
    public void actionPerformed(ActionEvent actionevent)
    {
        twoVarPanel.editRowColumnValuesAction();
    }

    TwoVariablePanelRowValuesListener(IndependentVariableDialog.TwoVariablePanel twoVarPanel)
    {
        this.twoVarPanel = twoVarPanel;
    }

}
