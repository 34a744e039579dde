/*
 * Forwards every action event to the ESRD curves panel's fallingPoolOptionsButtonAction, whatever
 * its source or command.
 */
package hec.rss.client;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ESRDCurvesFallingPoolOptionsListener
implements ActionListener
{

    final ESRDCurvesPanel panel;

    @Override
    public void actionPerformed(ActionEvent actionevent)
    {
        panel.fallingPoolOptionsButtonAction();
    }

    ESRDCurvesFallingPoolOptionsListener(ESRDCurvesPanel panel)
    {
        this.panel = panel;
    }

}
