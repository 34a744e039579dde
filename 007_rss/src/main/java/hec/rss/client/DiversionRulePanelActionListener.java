/*
 * Resets the diversion rule panel to its default multiplier on any action, with no check of the
 * rule's current multiplier.
 */
package hec.rss.client;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DiversionRulePanelActionListener implements ActionListener {
	final DiversionRulePanel panel;

	DiversionRulePanelActionListener( DiversionRulePanel panel){
		this.panel = panel;
	}
	
	@Override
	public void actionPerformed(ActionEvent a){
		panel.initDefaultMultiplier();
	}
	
}
