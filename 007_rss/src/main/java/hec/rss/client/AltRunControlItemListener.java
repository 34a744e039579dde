/*
 * Hands every item event, selected or deselected, to the run control panel's static
 * dispatchItemEvent, which decides how to respond.
 */
package hec.rss.client;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class AltRunControlItemListener
implements ItemListener
{
	final AltRunControlPanel runControlPanel;

	AltRunControlItemListener(AltRunControlPanel adaptee){
		this.runControlPanel = adaptee;
	}

	@Override
	public void itemStateChanged(ItemEvent e){
		AltRunControlPanel.dispatchItemEvent(this.runControlPanel, e);
	}
}
