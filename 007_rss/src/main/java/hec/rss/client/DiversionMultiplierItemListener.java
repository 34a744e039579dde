/*
 * When an item is selected and the panel holds a rule, resets the panel to its default multiplier
 * if the rule has no day-of-week multiplier or only default values, so custom multipliers are
 * kept. The rule must be a Rule, or the cast fails.
 */
package hec.rss.client;

import hec.rss.model.DayOfWeekMultiplier;
import hec.rss.model.Rule;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class DiversionMultiplierItemListener implements ItemListener
{
	final DiversionRulePanel panel;
	DiversionMultiplierItemListener( DiversionRulePanel panel){
		this.panel = panel;
	}
	@Override
	public void itemStateChanged(ItemEvent i)
	{
		if(i.getStateChange() == ItemEvent.SELECTED)
		{
			if( panel._rule == null ) return;
			DayOfWeekMultiplier multiplier = ((Rule) panel._rule).getMultiplier();
			if(multiplier == null || multiplier.isDefaults())
				panel.initDefaultMultiplier();
		}
	}
}
