/*
 * Copies the element table's selected row into the model variable panel's selection. The row's
 * time series proxy and model variable are read from the sorter, the matching element is looked
 * up, and the selected-value text is refreshed. With no row selected, it only blanks that text.
 */
package hec.rss.client;

import hec.model.ModelVariable;
import hec.model.TSRecordProxy;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SelectButtonListener
implements ActionListener
{

    final IndependentVariableDialog.ModelVariablePanel modelVariablePanel;

    @Override
    public void actionPerformed(ActionEvent actionevent)
    {
        int i = IndependentVariableDialog.ModelVariablePanel.getElementTable(modelVariablePanel).getSelectedRow();
        // With no selected row, the text is cleared but the stored selections are left as they
        // were.
        if(i == -1)
        {
            IndependentVariableDialog.ModelVariablePanel.getSelectedValueTxt(modelVariablePanel).setText("");
        } 
        else
        {
            // Values come from the sorter at the selected row, with column 0 holding a
            // TSRecordProxy and column 2 a ModelVariable; if other types sit there, the casts
            // throw ClassCastException.
            IndependentVariableDialog.ModelVariablePanel.storeSelectedTSProxy(modelVariablePanel, (TSRecordProxy)IndependentVariableDialog.ModelVariablePanel.getSorter(modelVariablePanel).getValueAt(i, 0));
            IndependentVariableDialog.ModelVariablePanel.storeSelectedModelVariable(modelVariablePanel, (ModelVariable)IndependentVariableDialog.ModelVariablePanel.getSorter(modelVariablePanel).getValueAt(i, 2));
            // This runs after both stores and finds the element from the panel's current proxy,
            // obtained through getTSProxyOf.
            IndependentVariableDialog.ModelVariablePanel.storeSelectedElement(modelVariablePanel, IndependentVariableDialog.ModelVariablePanel.findElementOf(modelVariablePanel, IndependentVariableDialog.ModelVariablePanel.getTSProxyOf(modelVariablePanel)));
            // The text is refreshed last, once all three selections have been stored.
            modelVariablePanel.updateSelectedValueText();
        }
    }

    SelectButtonListener(IndependentVariableDialog.ModelVariablePanel modelVariablePanel)
    {
        this.modelVariablePanel = modelVariablePanel;
    }


}
