/*
 * Listens for key presses and, only when the key is Enter, asks the yield demand rule panel to
 * apply its filters; any other key returns without effect.
 */
package hec.rss.client;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * Runs the filters from the keyboard: Enter in a filter combo's editor applies them. The source
 * is the editor component, not a combo, so the panel reads the text of all three editors.
 */
class FilterKeyListener
        extends KeyAdapter
{
    /**
     * Panel whose filters are run; fixed at construction.
     */
    final YieldDemandRulePanel panel;

    FilterKeyListener(YieldDemandRulePanel yielddemandrulepanel)
    {
        super();
        panel = yielddemandrulepanel;
    }

    @Override
    public void keyPressed(KeyEvent e)
    {
        if(e.getKeyCode() != KeyEvent.VK_ENTER)
        {
            return;
        }
        panel.applyFilters(e.getSource());
    }
}
