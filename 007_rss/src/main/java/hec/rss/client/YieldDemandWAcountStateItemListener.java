/*
 * Item listener that reapplies the water-account panel's row filter only on selection, skipping
 * DESELECTED events so that switching items filters once rather than twice.
 */
package hec.rss.client;

import java.awt.event.ItemEvent;

class YieldDemandWAcountStateItemListener
implements java.awt.event.ItemListener
{
    final YieldDemandWAcountPanel panel;

    YieldDemandWAcountStateItemListener(YieldDemandWAcountPanel panel1)
    {
        super();
        panel=panel1;
    }

    public void itemStateChanged(ItemEvent itemEvent)
    {
        if(itemEvent.getStateChange() == ItemEvent.DESELECTED)
            return;

        panel.applyRowFilter(itemEvent.getSource());
    }
}
