/*
 * On an item selection in the downstream rule panel, recomputes the control parameters and marks
 * the panel modified; deselection events are dropped.
 */
package hec.rss.client;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class DownstreamRulePanelItemListener
implements ItemListener
{

    final DownstreamRulePanel dsPanel;

    @Override
    public void itemStateChanged(ItemEvent itemevent)
    {
        // Handling only SELECTED means a combo-box switch, which fires both a DESELECTED and a
        // SELECTED event, runs the update once.
        if(itemevent.getStateChange() == ItemEvent.DESELECTED)
        {
            return;
        } else
        {
            dsPanel.controlParameterChanged();
            dsPanel.setModified(true);
            return;
        }
    }

    DownstreamRulePanelItemListener(DownstreamRulePanel dsPanel)
    {
        this.dsPanel = dsPanel;
    }
}
