/*
 * On every item event, selected or deselected, refreshes the yield analysis panel's heuristic
 * iteration field through its static helper.
 */
package hec.rss.client;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class AltYieldAnalysisItemListener
implements ItemListener
{
	final AltYieldAnalysisPanel yieldAnalysisPanel;

	AltYieldAnalysisItemListener(AltYieldAnalysisPanel adaptee){
		this.yieldAnalysisPanel = adaptee;
	}

	@Override
	public void itemStateChanged(ItemEvent e){
		AltYieldAnalysisPanel.updateHeuristicIterationField(this.yieldAnalysisPanel);
	}
}
