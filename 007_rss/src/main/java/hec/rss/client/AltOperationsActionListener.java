/*
 * Forwards every action event to the operations panel's static applyWaterAccountSelection, passing
 * the panel. The event itself is not read.
 */
package hec.rss.client;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class AltOperationsActionListener
implements ActionListener
{
	final AltOperationsPanel operationsPanel;

	AltOperationsActionListener(AltOperationsPanel adaptee){
		this.operationsPanel = adaptee;
	}

	@Override
	public void actionPerformed(ActionEvent e){
		AltOperationsPanel.applyWaterAccountSelection(this.operationsPanel);
	}
}
