/*
 * Action listener that runs the water-account panel's deselect-location action on every action
 * event, whatever the event's source or command.
 */
package hec.rss.client;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class YieldDemandWAcountDeselectLocationListener
implements ActionListener
{
    final YieldDemandWAcountPanel panel;

    YieldDemandWAcountDeselectLocationListener(YieldDemandWAcountPanel panel1)
    {
        super();
        panel=panel1;
    }

    public void actionPerformed(ActionEvent actionevent)
    {
        panel.deselectLocationAction();
    }
}
