/*
 * Passes the rate-of-rise menu item's current selection to the plot dialog's setPlotRateOfRise on
 * every item event, selected or deselected.
 */
package hec.rss.client;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class InducedSurchargePlotRateOfRiseListener
implements ItemListener
{

    final InducedSurchargePlotDialog dlg;

    @Override
    public void itemStateChanged(ItemEvent ie)
    {
        dlg.setPlotRateOfRise(dlg._plotRateOfRise_Mi.isSelected());
    }

    InducedSurchargePlotRateOfRiseListener(InducedSurchargePlotDialog dlg)
    {
        this.dlg = dlg;
    }

}
