package hec.rss.client;

import hec.rss.model.OpSet;
import hec.rss.model.StorageZoneRef;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Vector;

import javax.swing.JComboBox;

public class WaterAccountZoneComboListener implements ItemListener
{
	final WaterAccountZonePanel panel;
		
	public WaterAccountZoneComboListener(WaterAccountZonePanel panel)
	{
		this.panel = panel;
	}
	
	/**
	 * Only acts while a table row is being edited; -1 means no row is editing.
	 */
	public void itemStateChanged(ItemEvent i)
	{
		JComboBox combo = (JComboBox)i.getSource();
		Object obj = combo.getSelectedItem();
		
		int row = WaterAccountZonePanel.getReservoirTable(panel).getEditingRow();
		if (row == -1)
		{
			return;
		}
		//get the opset
		if (obj instanceof OpSet)
		{
			OpSet opset = (OpSet)obj;
			
			//then get a sorted vector of storage zones
			Vector v = opset.getSortedZoneVector();
			
			//finally, set the combo box in the reservoir table
			WaterAccountZonePanel.getReservoirTable(panel).setComboBoxRowEditor(row, 3, v);
			
			// Column 0 holds the row's checkbox as a Boolean.
			boolean selected = ((Boolean)(WaterAccountZonePanel.getReservoirTable(panel).getValueAt(row, 0))).booleanValue();
			if (selected)
			{
				//If the row is checked and the op set changes, remove the old
				//op set's rows and add the new ones to the zone rules table
				StorageZoneRef zr = panel._currentZoneList.get(row);
				// If there is no stored zone reference, the new op set's rules are still added but
				// nothing is removed.
				if (zr != null)
				{
					zr.getOpsetId();
					// Choosing the op set the row already uses changes nothing, and the early
					// return also skips the repaint.
					if (opset.getIndex() == zr.getOpsetId())
					{
						return;
					}
					//Get the replaced OpSet from the ReservoirOp and remove it from the ZoneRules table.
					OpSet replacedOpSet = opset.getReservoirOp().getOperationSet(zr.getOpsetId());
					WaterAccountZonePanel.getEditor(panel)._waterAccountPanel.removeZoneRulesTable(opset.getReservoirOp().getReservoirElement(), replacedOpSet);
					// Records the new op set so the next change knows which rules to remove.
					zr.setOpID(opset._index);
				}
				WaterAccountZonePanel.getEditor(panel)._waterAccountPanel.updateZoneRulesTable(opset.getReservoirOp().getReservoirElement(),opset);
			}	
		}
		
		WaterAccountZonePanel.getReservoirTable(panel).repaint();
	}
}
