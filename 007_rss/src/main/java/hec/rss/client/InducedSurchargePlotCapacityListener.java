/*
 * Copies the show-capacity menu item's selection into the plot dialog's _showDischargeCapacity
 * field and redraws the surcharge curves.
 */
package hec.rss.client;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class InducedSurchargePlotCapacityListener
implements ItemListener
{

    final InducedSurchargePlotDialog dlg;

    @Override
    public void itemStateChanged(ItemEvent ie)
    {
        // The item's state is read rather than the event type, so selection and deselection both
        // reach this line, and the field is updated before the redraw.
        dlg._showDischargeCapacity = dlg._showCapacityCurve_Mi.isSelected();
        dlg.plotSurchargeCurves();
    }

    InducedSurchargePlotCapacityListener(InducedSurchargePlotDialog dlg)
    {
        this.dlg = dlg;
    }

}
