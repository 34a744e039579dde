/*
 * On every item event, selected or deselected, refreshes the yield analysis panel's heuristic
 * iteration field through the same static helper.
 */
package hec.rss.client;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class AltYieldAnalysisSecondItemListener
implements ItemListener
{
	final AltYieldAnalysisPanel yieldAnalysisPanel;

	AltYieldAnalysisSecondItemListener(AltYieldAnalysisPanel adaptee){
		this.yieldAnalysisPanel = adaptee;
	}

	@Override
	public void itemStateChanged(ItemEvent e){
		AltYieldAnalysisPanel.updateHeuristicIterationField(this.yieldAnalysisPanel);
	}
}
