/*
 * Forwards every action event it receives to the diversion rule panel's season editing action,
 * without looking at the event's contents.
 */
package hec.rss.client;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DiversionRulePanelActionListener2
implements ActionListener
{

    final DiversionRulePanel divPanel;

    @Override
    public void actionPerformed(ActionEvent aevent)
    {
        divPanel.editSeasonsAction();
    }

    DiversionRulePanelActionListener2(DiversionRulePanel divPanel)
    {
        this.divPanel = divPanel;
    }

}
