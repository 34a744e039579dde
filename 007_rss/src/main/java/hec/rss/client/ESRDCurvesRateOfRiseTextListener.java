/*
 * When its control fires, switches the ESRD curves panel's model and relabels the edit button so
 * that it refers to rate of rise.
 */
package hec.rss.client;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ESRDCurvesRateOfRiseTextListener
implements ActionListener
{

    final ESRDCurvesPanel panel;

    @Override
    public void actionPerformed(ActionEvent actionevent)
    {
        ESRDCurvesPanel.invokeModelSwitch(panel);
        // Shares the button with the inflow listener, which sets different text, so the label
        // follows whichever listener fired most recently.
        ESRDCurvesPanel.getEditEsrdInflowsButton(panel).setText("Edit Rate of Rise for ESRD Curves...");
    }

    ESRDCurvesRateOfRiseTextListener(ESRDCurvesPanel panel)
    {
        this.panel = panel;
    }

}
