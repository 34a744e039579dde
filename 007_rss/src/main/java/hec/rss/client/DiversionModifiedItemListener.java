/*
 * On each item selection, marks the diversion rule panel modified and replots its table.
 * Deselection events are skipped, so one change does this once.
 */
package hec.rss.client;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class DiversionModifiedItemListener implements ItemListener
{
	final DiversionRulePanel panel;

	DiversionModifiedItemListener(DiversionRulePanel panel){
		this.panel = panel;
	}

	@Override
	public void itemStateChanged(ItemEvent i)
	{
		if(i.getStateChange() == ItemEvent.DESELECTED)
			return;
		panel.setModified(true);
		panel.plotTable();
	}
}
