/*
 * On a permanent focus loss, asks the YieldDemandRulePanel to apply its filters, passing the
 * component that lost focus.
 */
package hec.rss.client;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

class FilterFocusListener
        extends FocusAdapter
{

    @Override
    public void focusLost(FocusEvent e)
    {
        // Temporary losses, such as another window taking activation, are ignored.
        if(e.isTemporary())
        {
            return;
        }
        panel.applyFilters(e.getSource());
    }
final YieldDemandRulePanel panel;

    FilterFocusListener(YieldDemandRulePanel yielddemandrulepanel)
    {
        super();
        panel = yielddemandrulepanel;
    }
}
