/*
 * On selection of a new column interpolation type, calls the two-variable panel's
 * colInterpTypeComboChanged; deselection events return early, so each switch triggers one call.
 */
package hec.rss.client;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class TwoVariablePanelColInterpTypeListener
implements ItemListener
{

    final IndependentVariableDialog.TwoVariablePanel twoVarPanel;

    @Override
    public void itemStateChanged(ItemEvent itemevent)
    {
        if(itemevent.getStateChange() == ItemEvent.DESELECTED)
            return;
        twoVarPanel.colInterpTypeComboChanged();
    }

    TwoVariablePanelColInterpTypeListener(IndependentVariableDialog.TwoVariablePanel twoVarPanel)
    {
        this.twoVarPanel = twoVarPanel;
    }

}
