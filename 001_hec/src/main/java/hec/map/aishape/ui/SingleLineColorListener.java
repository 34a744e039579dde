/*
 * Recolors the single line panel's pattern and width renderers to the color just picked. It then
 * repaints the style and weight combo boxes so their previews show that color.
 */
package hec.map.aishape.ui;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SingleLineColorListener implements ActionListener
{
    final SingleLineSymbolPanel panel;
    SingleLineColorListener(SingleLineSymbolPanel panel)
    {
        this.panel = panel;
    }
    public void actionPerformed(ActionEvent e) 
    {
        Color c = this.panel.mColorComboBox.getSelectedColor();
        // With no selected color, the previews keep their last color.
        if (c != null)
        {
            this.panel.mLinePatternRenderer.setColor(c);
            this.panel.mLineWidthRenderer.setColor(c);
            this.panel.mStyleComboBox.repaint();
            this.panel.mWeightComboBox.repaint(); 
        }
    }
}
