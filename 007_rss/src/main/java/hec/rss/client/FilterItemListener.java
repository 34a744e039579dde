/*
 * Passes the source of each selection change in a filter control to
 * ModelVariablePanel.onFilterComboChanged so that the panel can refilter; deselection events are
 * dropped.
 */
package hec.rss.client;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class FilterItemListener
implements ItemListener
{

    final IndependentVariableDialog.ModelVariablePanel modelVariablePanel;

    @Override
    public void itemStateChanged(ItemEvent itemevent)
    {
        // Dropping DESELECTED gives one call per switch of item instead of two.
        if(itemevent.getStateChange() == ItemEvent.DESELECTED)
            return;
        modelVariablePanel.onFilterComboChanged(itemevent.getSource());
    }

    FilterItemListener(IndependentVariableDialog.ModelVariablePanel modelVariablePanel)
    {
        this.modelVariablePanel = modelVariablePanel;
    }
}
