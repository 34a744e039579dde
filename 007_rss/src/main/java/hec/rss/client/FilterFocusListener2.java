/*
 * On a permanent focus loss, asks the YieldDemandWAcountPanel to apply its row filter, passing the
 * component that lost focus.
 */
package hec.rss.client;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

class FilterFocusListener2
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
        panel.applyRowFilter(e.getSource());
    }
final YieldDemandWAcountPanel panel;

    FilterFocusListener2(YieldDemandWAcountPanel yielddemandwacountpanel)
    {
        super();
        panel = yielddemandwacountpanel;
    }
}
