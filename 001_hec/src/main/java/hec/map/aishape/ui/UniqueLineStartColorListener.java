package hec.map.aishape.ui;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class UniqueLineStartColorListener implements ItemListener
{
    final  UniqueLineSymbolPanel panel;
    UniqueLineStartColorListener(UniqueLineSymbolPanel panel)
    {
        this.panel = panel;      
    }
    public void itemStateChanged(ItemEvent itemEvent) 
    {
        // Deselecting the old color fires an event too; only the new selection updates the
        // contour.
        if (itemEvent.getStateChange() == ItemEvent.DESELECTED)
        {
            return;
        }
        this.panel.mColorContour.setMinColor(this.panel.mStartColor.getSelectedColor());
        if (this.panel.mColorTable != null)
        {
            // The table has no model event for a contour change, so it is redrawn by hand.
            this.panel.mColorTable.invalidate();
            this.panel.mColorTable.repaint();
        }
    }

}
