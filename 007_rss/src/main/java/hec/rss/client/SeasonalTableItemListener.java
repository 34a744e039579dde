/*
 * Keeps the seasonal table's first column enabled only while the dialog's seasonal-variation check
 * box is checked, and repaints the table after each item event.
 */
package hec.rss.client;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class SeasonalTableItemListener implements ItemListener
{
	final SeasonalVariationJDialog dialog;

	SeasonalTableItemListener(SeasonalVariationJDialog seasonalvariationjdialog)
	{
		dialog = seasonalvariationjdialog;
	}

	public void itemStateChanged(ItemEvent itemevent)
	{
		dialog.seasonalTable.setColumnEnabled(dialog.jSeasonalVariationCheck.isSelected(), 0);
		dialog.seasonalTable.repaint();
	}
}
