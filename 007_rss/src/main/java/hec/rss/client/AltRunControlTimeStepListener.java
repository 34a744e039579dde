/*
 * Runs the run control panel's time step action for each newly selected time step. Deselect events
 * are ignored, so one change triggers the action once.
 */
package hec.rss.client;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class AltRunControlTimeStepListener
implements ItemListener
{
	final AltRunControlPanel runControlPanel;

	AltRunControlTimeStepListener(AltRunControlPanel adaptee){
		this.runControlPanel = adaptee;
	}

	@Override
	public void itemStateChanged(ItemEvent e){
		if (e.getStateChange() == ItemEvent.DESELECTED){
			return; 
		} else {
			this.runControlPanel.timeStepComboAction();
		}
	}
}
