/*
 * Opens the downstream rule panel's advanced options by calling advancedOptionsAction on each
 * action event; the event's details are not read.
 */
package hec.rss.client;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DownstreamRulePanelAdvancedOptionsListener
implements ActionListener
{

    final DownstreamRulePanel dsPanel;

    @Override
    public void actionPerformed(ActionEvent actionevent)
    {
        dsPanel.advancedOptionsAction();
    }

    DownstreamRulePanelAdvancedOptionsListener(DownstreamRulePanel dsPanel)
    {
        this.dsPanel = dsPanel;
    }

}
