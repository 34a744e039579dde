/*
 * Refreshes the operations panel's water account combo when an OpSet is selected while a cell of
 * the operations table is being edited.
 */
package hec.rss.client;

import hec.rss.model.OpSet;
import hec.rss.model.ReservoirElement;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class AltOperationsItemListener
implements ItemListener
{
	final AltOperationsPanel operationsPanel;

	AltOperationsItemListener(AltOperationsPanel adaptee){
		this.operationsPanel = adaptee;
	}

	@Override
	public void itemStateChanged(ItemEvent e){
		if (e.getStateChange() == ItemEvent.DESELECTED){
			return;
		} else {
			// -1 means no cell editor is active, so the event is dropped.
			int selectedRow = this.operationsPanel.operationsTable.getEditingRow();
			if (selectedRow == -1){
				return; 
			}
			ReservoirElement res = (ReservoirElement) this.operationsPanel.operationsTable.getValueAt(selectedRow, 0);
			// Selecting any item that is not an OpSet leaves the water account combo unchanged.
			if (e.getItem() instanceof OpSet){
				AltOperationsPanel.refreshWaterAccountCombo(this.operationsPanel);
			}
		}
	}
}
