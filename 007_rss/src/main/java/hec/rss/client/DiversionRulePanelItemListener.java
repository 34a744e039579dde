/*
 * Reacts to item changes on the diversion rule panel's seasonal-variation check box, turning
 * seasonal variation on or off to match the box.
 */
package hec.rss.client;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class DiversionRulePanelItemListener
implements ItemListener
{

    final DiversionRulePanel divPanel;

    @Override
    public void itemStateChanged(ItemEvent itemevent)
    {
        // Only a selection is gated; a deselection goes straight to setSeasonalVariation. The same
        // redirect also happens when the season panel is constant, and the early return means
        // setSeasonalVariation is skipped in that case.
        if(itemevent.getStateChange() == ItemEvent.SELECTED)
        {
            int indices[] = DiversionRulePanel.getSeasonPanel(divPanel).getSeasonIndices();
            // Without more than one season the seasons have to be edited first
            if(indices == null || indices.length <= 1 || DiversionRulePanel.getSeasonPanel(divPanel).isConstant())
            {
                divPanel.editSeasonsAction();
                return;
            }
        }
        // The value passed is read from the check box itself, not from the event, so it is
        // whatever the box shows at this moment.
        divPanel.setSeasonalVariation(divPanel._seasonalVariationCB.isSelected());
    }

    DiversionRulePanelItemListener(DiversionRulePanel divPanel)
    {
        this.divPanel = divPanel;
    }

}
