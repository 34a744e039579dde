/*
 * Item listener with the same effect as the refresh listener: any selection or deselection
 * refreshes the rule panel's columns.
 */
package hec.rss.client;

class YieldDemandRuleReloadItemListener
implements java.awt.event.ItemListener
{
    final YieldDemandRulePanel panel;
    YieldDemandRuleReloadItemListener(YieldDemandRulePanel panel1)
    {
        super();
        panel=panel1;
    }

    public void itemStateChanged(java.awt.event.ItemEvent itemEvent)
    {
        YieldDemandRulePanel.refreshColumnsFor(panel);
    }
}
