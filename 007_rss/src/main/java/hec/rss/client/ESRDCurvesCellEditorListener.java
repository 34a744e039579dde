/*
 * Watches a cell editor in the ESRD curves panel and asks the panel to update its plot when an
 * edit is stopped.
 */
package hec.rss.client;

import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;

class ESRDCurvesCellEditorListener
implements CellEditorListener
{

    final ESRDCurvesPanel panel;

    @Override
    public void editingCanceled(ChangeEvent changeevent)
    {
        System.out.println(".editingCanceled TODO implement me");
    }

    @Override
    public void editingStopped(ChangeEvent changeevent)
    {
        // Runs on every stopped edit, with no check of which cell was edited or whether the value
        // changed.
        ESRDCurvesPanel.invokePlotUpdate(panel);
    }

    ESRDCurvesCellEditorListener(ESRDCurvesPanel panel)
    {
        this.panel = panel;
    }

}
