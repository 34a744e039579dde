/*
 * Item listener that refreshes the rule panel's columns on every item change, both selection and
 * deselection, through the panel's static method.
 */
package hec.rss.client;

import java.awt.event.ItemListener;

class YieldDemandRuleRefreshItemListener
implements ItemListener
{
    final YieldDemandRulePanel panel;

    YieldDemandRuleRefreshItemListener(YieldDemandRulePanel panel1)
    {
        super();
        panel=panel1;
    }

    public void itemStateChanged(java.awt.event.ItemEvent itemEvent)
    {
        YieldDemandRulePanel.refreshColumnsFor(panel);
    }
}
