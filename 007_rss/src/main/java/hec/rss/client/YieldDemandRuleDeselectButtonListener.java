/*
 * List selection listener that has the rule panel update its deselect button state on every
 * selection change, including adjusting events, since valueIsAdjusting is never checked.
 */
package hec.rss.client;

import javax.swing.event.ListSelectionEvent;

class YieldDemandRuleDeselectButtonListener
extends java.lang.Object
implements javax.swing.event.ListSelectionListener
{
    final YieldDemandRulePanel panel;

    YieldDemandRuleDeselectButtonListener(YieldDemandRulePanel panel1)
    {
        super();
        panel=panel1;
    }

    public void valueChanged(ListSelectionEvent listselectionevent)
    {
        panel.updateDeselectButtonStateAction();
    }
}
