/*
 * Recolors the single polygon panel's fill pattern renderer to the picked color and repaints the
 * style combo box so its pattern previews use it. A null color changes nothing.
 */
package hec.map.aishape.ui;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SinglePolygonColorListener implements ActionListener
{
    final SinglePolygonSymbolPanel panel;
    SinglePolygonColorListener(SinglePolygonSymbolPanel panel)
    {
        this.panel = panel;
    }
    public void actionPerformed(ActionEvent e) 
    {
        Color c = this.panel.mColorComboBox.getSelectedColor();
        if (c != null)
        {
            this.panel.mFillPatternRenderer.setColor(c);
            this.panel.mStyleComboBox.repaint(); 
        }
    }
}
