/*
 * Item listener with the same effect as the refresh listener: any selection or deselection
 * refreshes the water-account panel's rule columns.
 */
package hec.rss.client;

class YieldDemandWAcountReloadItemListener
implements java.awt.event.ItemListener
{
    final YieldDemandWAcountPanel panel;
    YieldDemandWAcountReloadItemListener(YieldDemandWAcountPanel panel1)
    {
        super();
        panel=panel1;
    }

    public void itemStateChanged(java.awt.event.ItemEvent itemEvent)
    {
        YieldDemandWAcountPanel.refreshRuleColumns(panel);
    }
}
