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
     * Ignores events while the popup is open, so the row filter runs only after a final pick.
     */
    public void actionPerformed(java.awt.event.ActionEvent event)
    {
        if(((javax.swing.JComboBox)event.getSource()).isPopupVisible())
            return;
        panel.applyRowFilter(event.getSource());
    }
}
