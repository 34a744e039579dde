/*
 * Item listener that reapplies the rule panel's filters only on selection, skipping DESELECTED
 * events so that switching items filters once rather than twice.
 */
package hec.rss.client;

import java.awt.event.ItemEvent;

class YieldDemandRuleStateItemListener
implements java.awt.event.ItemListener
{
    final YieldDemandRulePanel panel;

    YieldDemandRuleStateItemListener(YieldDemandRulePanel panel1)
    {
        super();
        panel=panel1;
    }

    public void itemStateChanged(ItemEvent itemEvent)
    {
        if(itemEvent.getStateChange() == ItemEvent.DESELECTED)
            return;

        panel.applyFilters(itemEvent.getSource());
    }
}
