/*
 * Tells the diversion rule panel that its limit type changed. Only selection events are acted on,
 * so each change is handled once.
 */
package hec.rss.client;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class DiversionLimitTypeItemListener implements ItemListener
{
	final DiversionRulePanel panel;
	DiversionLimitTypeItemListener(DiversionRulePanel panel){
		this.panel = panel;
	}

	@Override
	public void itemStateChanged( ItemEvent i )
	{
		if ( i.getStateChange() == ItemEvent.DESELECTED )
			return;
		panel.limitTypeComboChanged();
	}
}
