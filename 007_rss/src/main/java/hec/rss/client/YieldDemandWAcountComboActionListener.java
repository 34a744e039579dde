package hec.rss.client;

import java.awt.event.ActionListener;

class YieldDemandWAcountComboActionListener
implements ActionListener
{
    final YieldDemandWAcountPanel panel;

    YieldDemandWAcountComboActionListener(YieldDemandWAcountPanel panel1)
    {
        super();
        panel=panel1;
    }

    /**
     * Ignores events while the popup is open, except a mouse click on an entry, so the row filter
     * runs only after a final pick.
     */
    public void actionPerformed(java.awt.event.ActionEvent event)
    {
        if(((javax.swing.JComboBox)event.getSource()).isPopupVisible()
                && !(java.awt.EventQueue.getCurrentEvent() instanceof java.awt.event.MouseEvent))
            return;
        panel.applyRowFilter(event.getSource());
    }
}
