/*
 * Keeps the water account set editor in step with its selector: on deselection, modified edits are
 * saved, and every event then reloads the description and contents from the current selection.
 */
package hec.rss.client;

import hec.rss.model.WaterAccountSet;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class WaterAccountSetItemListener implements ItemListener
{
	final WaterAccountSetEditor editor;
	
	WaterAccountSetItemListener(WaterAccountSetEditor editor)
	{
		this.editor = editor;
	}
	
	public void itemStateChanged(java.awt.event.ItemEvent e)
	{
		if (e.getStateChange() == ItemEvent.DESELECTED)
		{			
			// save pending edits of the set being left
			if (editor.isModified())
			{
				editor.saveForm();	
			}
		}

		// With nothing selected, wa is null, so the description is kept and fillWaterSet receives
		// null.
		WaterAccountSet wa = (WaterAccountSet)editor._selectorPanel.getSelectedItem();
		if (wa != null)
		{
			editor._selectorPanel.setDescription(wa.getDescription());
		}
		
		editor.fillWaterSet(wa);
	}
}
