/*
 * When a new start color is selected on the unique symbol panel, it becomes the minimum color of
 * the panel's contour. The contour is then handed to the table model again and the table is
 * repainted so the gradation colors show the change.
 */
package hec.map.aishape.ui;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/**
 * The start color of the unique symbol page changed: the gradation colors follow it.
 */
public class UniqueSymbolStartColorListener implements ItemListener
{
	final UniqueSymbolPanel panel;

	public UniqueSymbolStartColorListener(UniqueSymbolPanel panel)
	{
		this.panel = panel;
	}

	public void itemStateChanged(ItemEvent itemEvent)
	{
		// Only the SELECTED event of a selection change passes, and nothing happens while the
		// panel has no contour.
		if (itemEvent.getStateChange() == ItemEvent.DESELECTED || panel.mColorContour == null)
		{
			return;
		}
		// The start color is the bottom of the gradation, the contour's minimum.
		panel.mColorContour.setMinColor(panel.mStartColor.getSelectedColor());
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
