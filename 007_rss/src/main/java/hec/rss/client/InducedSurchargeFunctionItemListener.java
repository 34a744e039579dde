/*
 * On a selection change in the induced surcharge function panel, flags the panel modified and
 * redraws its curve; deselection events are skipped.
 */
package hec.rss.client;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class InducedSurchargeFunctionItemListener
implements ItemListener
{

    final InducedSurchargeFunctionPanel surchargeFunctionPanel;

    @Override
    public void itemStateChanged(ItemEvent e)
    {
        if(e.getStateChange() == ItemEvent.DESELECTED)
        {
            return;
        } else
        {
            // The modified flag is set before the curve refresh, so it is already true while
            // refreshPanelCurve runs.
            surchargeFunctionPanel.setModified(true);
            InducedSurchargeFunctionPanel.refreshPanelCurve(surchargeFunctionPanel);
            return;
        }
    }

    InducedSurchargeFunctionItemListener(InducedSurchargeFunctionPanel surchargeFunctionPanel)
    {
        this.surchargeFunctionPanel = surchargeFunctionPanel;
    }
}
