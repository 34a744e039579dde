/*
 * Calls ESRDCurvesPanel's static invokeOutletOptions for the held panel on every action event,
 * ignoring the event's details.
 */
package hec.rss.client;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ESRDCurvesPanelSecondActionListener
implements ActionListener
{

    final ESRDCurvesPanel panel;

    @Override
    public void actionPerformed(ActionEvent actionevent)
    {
        ESRDCurvesPanel.invokeOutletOptions(panel);
    }

    ESRDCurvesPanelSecondActionListener(ESRDCurvesPanel panel)
    {
        this.panel = panel;
    }
}
