/*
 * Keeps the border style and weight previews drawn in the chosen border color. On each color pick
 * it recolors both renderers, then repaints both combo boxes so the previews redraw.
 */
package hec.map.aishape.ui;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class PolygonBorderColorListener implements ActionListener {
	final AiShapePolygonBorderPanel panel;
    PolygonBorderColorListener(AiShapePolygonBorderPanel panel)
    {
        this.panel = panel;
    }
 public void actionPerformed(ActionEvent e) 
	{
	  Color c = AiShapePolygonBorderPanel.getBorderColorComboBox(this.panel).getSelectedColor();
	  // A null color leaves both renderers unchanged.
	  if (c != null)
	  {
		panel.mBorderLinePatternRenderer.setColor(c);
		panel.mLineWidthRenderer.setColor(c);
		AiShapePolygonBorderPanel.getBorderStyleComboBox(this.panel).repaint();
		AiShapePolygonBorderPanel.getBorderWeightComboBox(this.panel).repaint(); 
	  } 
	}
}
