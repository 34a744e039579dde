/*
 * Action listener that runs the rule panel's select-location action on every action event,
 * whatever the event's source or command.
 */
package hec.rss.client;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class YieldDemandRuleSelectLocationListener
implements ActionListener
{
    final YieldDemandRulePanel panel;

    YieldDemandRuleSelectLocationListener(YieldDemandRulePanel panel1)
    {
        super();
        panel=panel1;
    }

    public void actionPerformed(ActionEvent event)
    {
        panel.selectLocationAction();
    }
}
