/*
 * Routes slider change events from the options dialog to the handler for that slider by comparing
 * the event source with each slider field. It then asks the dialog to repaint.
 */
package hec.map.dem;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class SliderChangeListener
    implements ChangeListener
{
    final DemGlyphOptionJDlg dialog;

    SliderChangeListener(DemGlyphOptionJDlg dlg)
    {
        dialog = dlg;
    }

    public void stateChanged(ChangeEvent e)
    {
        Object src = e.getSource();
        if(src == dialog.jSliderBright)
            dialog.jSliderBright_stateChanged(e);
        else
        if(src == dialog.jSliderSat)
            dialog.jSliderSat_stateChanged(e);
        else
        if(src == dialog.jSliderMinVal)
            dialog.jSliderMinVal_stateChanged(e);
        else
        if(src == dialog.jSliderMaxVal)
            dialog.jSliderMaxVal_stateChanged(e);
        else
        if(src == dialog.jSliderAspect)
            dialog.jSliderAspect_stateChanged(e);
        // Reached for every change event, so a source that matches no slider still schedules a
        // repaint within 10 milliseconds.
        dialog.repaint(10L);
    }
}
