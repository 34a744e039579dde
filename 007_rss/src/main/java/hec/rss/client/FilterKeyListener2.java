/*
 * Forwards Enter in a filter editor of the water account panel to that panel's row filter, passing
 * the editor along as the source; every other key returns without acting.
 */
package hec.rss.client;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * Same as FilterKeyListener, for the water account panel: Enter in a filter combo's editor
 * applies the row filter.
 */
class FilterKeyListener2
        extends KeyAdapter
{
    final YieldDemandWAcountPanel panel;

    FilterKeyListener2(YieldDemandWAcountPanel yielddemandwacountpanel)
    {
        super();
        panel = yielddemandwacountpanel;
    }

    @Override
    public void keyPressed(KeyEvent e)
    {
        if(e.getKeyCode() != KeyEvent.VK_ENTER)
        {
            return;
        }
        panel.applyRowFilter(e.getSource());
    }
}
