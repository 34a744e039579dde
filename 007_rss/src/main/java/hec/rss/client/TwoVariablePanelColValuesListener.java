/*
 * Opens the two-variable panel's column value editing by calling editColColumnValuesAction on
 * every action event, without inspecting the event.
 */
package hec.rss.client;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class TwoVariablePanelColValuesListener
implements ActionListener
{

    final IndependentVariableDialog.TwoVariablePanel twoVarPanel;

    @Override
    public void actionPerformed(ActionEvent actionevent)
    {
        twoVarPanel.editColColumnValuesAction();
    }

    TwoVariablePanelColValuesListener(IndependentVariableDialog.TwoVariablePanel twoVarPanel)
    {
        this.twoVarPanel = twoVarPanel;
    }

}
