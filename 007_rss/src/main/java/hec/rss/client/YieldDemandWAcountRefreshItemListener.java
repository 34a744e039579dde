/*
 * Item listener that refreshes the water-account panel's rule columns on every item change, both
 * selection and deselection, through a static method.
 */
package hec.rss.client;

import java.awt.event.ItemListener;

class YieldDemandWAcountRefreshItemListener
implements ItemListener
{
    final YieldDemandWAcountPanel panel;

    YieldDemandWAcountRefreshItemListener(YieldDemandWAcountPanel panel1)
    {
        super();
        panel=panel1;
    }

    public void itemStateChanged(java.awt.event.ItemEvent itemEvent)
    {
        YieldDemandWAcountPanel.refreshRuleColumns(panel);
    }
}
