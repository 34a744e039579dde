/*
 * On selection, a seasonal variation with no periods, one period or invalid periods commits the
 * panel's changes and stops. In every other case, including deselection, the enabled state follows
 * the check box.
 */
package hec.rss.client;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class SeasonalVariationItemListener2 implements ItemListener
{
	final RulePanel panel;

	SeasonalVariationItemListener2(RulePanel rulepanel)
	{
		panel = rulepanel;
	}

	public void itemStateChanged(ItemEvent itemevent)
	{
		if (itemevent.getStateChange() == 1)
		{
			int periods[] = RulePanel.getSeasonalVariation(panel).getPeriods();
			if (periods == null || periods.length <= 1 || RulePanel.getSeasonalVariation(panel).hasInvalidPeriods())
			{
				panel.commitChanges();
				return;
			}
		}
		panel.setSeasonalVariationEnabled(panel._seasonalVariationCB.isSelected());
	}
}
