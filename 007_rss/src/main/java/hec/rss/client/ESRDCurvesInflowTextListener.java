/*
 * When its control fires, switches the ESRD curves panel's model and relabels the edit button so
 * that it refers to inflows.
 */
package hec.rss.client;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ESRDCurvesInflowTextListener
implements ActionListener
{

    final ESRDCurvesPanel panel;

    @Override
    public void actionPerformed(ActionEvent actionevent)
    {
        ESRDCurvesPanel.invokeModelSwitch(panel);
        // The label is set after the model switch; the rate-of-rise listener writes its own text
        // to the same button, so the button shows the text of whichever of the two fired last.
        ESRDCurvesPanel.getEditEsrdInflowsButton(panel).setText("Edit Inflows for ESRD Curves...");
    }

    ESRDCurvesInflowTextListener(ESRDCurvesPanel panel)
    {
        this.panel = panel;
    }

}
