/*
 * List selection listener that has the rule panel recompute its select button state on each
 * selection event, whether adjusting or final.
 */
package hec.rss.client;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class YieldDemandRuleSelectButtonListener
implements ListSelectionListener
{
    final YieldDemandRulePanel panel;

    YieldDemandRuleSelectButtonListener(YieldDemandRulePanel panel1)
    {
        super();
        panel=panel1;
    }

    public void valueChanged(ListSelectionEvent event)
    {	//perform action regardless of event type
        panel.updateSelectButtonStateAction();
    }
}
