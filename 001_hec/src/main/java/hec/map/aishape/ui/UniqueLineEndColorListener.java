/*
 * Sets a newly selected end color as the maximum color of the unique line panel's two-color
 * contour. If the color table exists, it invalidates and repaints the table so the ramp colors
 * refresh.
 */
package hec.map.aishape.ui;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class UniqueLineEndColorListener  implements ItemListener
{
    final  UniqueLineSymbolPanel panel;
    UniqueLineEndColorListener(UniqueLineSymbolPanel panel)
    {
        this.panel = panel;
    }
    public void itemStateChanged(ItemEvent itemEvent) 
    {
        // A combo box selection change also fires DESELECTED for the old item. Skipping it means
        // the contour updates once, with the new color.
        if (itemEvent.getStateChange() == ItemEvent.DESELECTED)
        {
            return;
        }
        this.panel.mColorContour.setMaxColor(this.panel.mEndColor.getSelectedColor());
        if (this.panel.mColorTable != null)
        {
            this.panel.mColorTable.invalidate();
            this.panel.mColorTable.repaint();   
        }  
    }
}
