package hec.rss.client;

import java.awt.event.ActionListener;

class YieldDemandRuleComboActionListener
implements ActionListener
{
    final YieldDemandRulePanel panel;

    YieldDemandRuleComboActionListener(YieldDemandRulePanel panel1)
    {
        super();
        panel=panel1;
    }

    /**
     * Skips events fired while the popup is open, except a mouse click on an entry, so filters
     * run once the choice is made.
     */
    public void actionPerformed(java.awt.event.ActionEvent event)
    {
        if(((javax.swing.JComboBox)event.getSource()).isPopupVisible()
                && !(java.awt.EventQueue.getCurrentEvent() instanceof java.awt.event.MouseEvent))
            return;
        panel.applyFilters(event.getSource());
    }
}
