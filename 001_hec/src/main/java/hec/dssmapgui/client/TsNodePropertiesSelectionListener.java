/*
 * Re-runs checkMenuItemsEnabled on the properties dialog for every list selection change,
 * including adjusting events, so its menu items follow the current selection.
 */
package hec.dssmapgui.client;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class TsNodePropertiesSelectionListener implements ListSelectionListener 
{
	final TsNodePropertiesJDialog propertiesDialog;

	TsNodePropertiesSelectionListener (TsNodePropertiesJDialog tsNodeDialog)
	{
		propertiesDialog = tsNodeDialog;
	}

	@Override
	public void valueChanged(ListSelectionEvent event) 
	{
		propertiesDialog.checkMenuItemsEnabled();
	} 
}
