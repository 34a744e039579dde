/*
 * When a new end color is selected on the unique symbol panel, it becomes the maximum color of the
 * panel's contour. The contour is then handed to the table model again and the table is repainted
 * so the gradation colors show the change.
 */
package hec.map.aishape.ui;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/**
 * The end color of the unique symbol page changed: the gradation colors follow it.
 */
public class UniqueSymbolEndColorListener implements ItemListener
{
	final UniqueSymbolPanel panel;

	public UniqueSymbolEndColorListener(UniqueSymbolPanel panel)
	{
		this.panel = panel;
	}

	public void itemStateChanged(ItemEvent itemEvent)
	{
		// Only the SELECTED half of a selection change is handled. Nothing happens while there is
		// no contour.
		if (itemEvent.getStateChange() == ItemEvent.DESELECTED || panel.mColorContour == null)
		{
			return;
		}
		// The end color is the top of the gradation, the contour's maximum.
		panel.mColorContour.setMaxColor(panel.mEndColor.getSelectedColor());
		if (panel.mColorTableModel != null)
		{
			panel.mColorTableModel.setColorContour(panel.mColorContour);
		}
		if (panel.mColorTable != null)
		{
			panel.mColorTable.repaint();
		}
	}
}
