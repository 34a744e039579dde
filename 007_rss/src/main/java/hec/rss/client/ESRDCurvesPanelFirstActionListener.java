/*
 * Calls ESRDCurvesPanel's static invokeInflowOptions for the held panel on every action event,
 * ignoring the event's details.
 */
package hec.rss.client;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ESRDCurvesPanelFirstActionListener
implements ActionListener
{

    final ESRDCurvesPanel panel;

    @Override
    public void actionPerformed(ActionEvent actionevent)
    {
        ESRDCurvesPanel.invokeInflowOptions(panel);
    }

    ESRDCurvesPanelFirstActionListener(ESRDCurvesPanel panel)
    {
        this.panel = panel;
    }

}
