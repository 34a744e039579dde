/*
 * Calls refreshPlot on the induced surcharge plot dialog for every action event, whatever its
 * source.
 */
package hec.rss.client;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class InducedSurchargePlotActionListener
implements ActionListener
{

    final InducedSurchargePlotDialog dlg;

    @Override
    public void actionPerformed(ActionEvent ae)
    {
        dlg.refreshPlot();
    }

    InducedSurchargePlotActionListener(InducedSurchargePlotDialog dlg)
    {
        this.dlg = dlg;
    }

}
