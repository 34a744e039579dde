/*
 * On selection of a new row variable, calls the two-variable panel's rowVariableComboChanged;
 * deselection events return early, so each switch triggers one call.
 */
package hec.rss.client;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class TwoVariablePanelRowVariableListener
implements ItemListener
{

    final IndependentVariableDialog.TwoVariablePanel twoVarPanel;

    @Override
    public void itemStateChanged(ItemEvent itemevent)
    {
        if(itemevent.getStateChange() == ItemEvent.DESELECTED)
            return;
        twoVarPanel.rowVariableComboChanged();
    }

    TwoVariablePanelRowVariableListener(IndependentVariableDialog.TwoVariablePanel twoVarPanel)
    {
        this.twoVarPanel = twoVarPanel;
    }

}
