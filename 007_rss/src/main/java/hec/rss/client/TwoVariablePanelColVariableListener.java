/*
 * On selection of a new column variable, calls the two-variable panel's colVariableComboChanged;
 * deselection events return early, so each switch triggers one call.
 */
package hec.rss.client;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class TwoVariablePanelColVariableListener
implements ItemListener
{

    final IndependentVariableDialog.TwoVariablePanel twoVarPanel;

    @Override
    public void itemStateChanged(ItemEvent itemevent)
    {
        if(itemevent.getStateChange() == ItemEvent.DESELECTED)
            return;
        twoVarPanel.colVariableComboChanged();
    }

    TwoVariablePanelColVariableListener(IndependentVariableDialog.TwoVariablePanel twoVarPanel)
    {
        this.twoVarPanel = twoVarPanel;
    }

}
