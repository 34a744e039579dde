/*
 * On a new item selection, saves the storage zone panel and has its parent resort its tree nodes.
 */
package hec.rss.client;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JTable;

class JResSysStorageZoneItemListener implements ItemListener
{

JResSysStorageZoneItemListener( JResSysStorageZonePanel panel, JTable table )
{
	super();
	this.panel = panel;
	this.table = table;
}
final JResSysStorageZonePanel panel;
final JTable table;
public void itemStateChanged( ItemEvent e )
{
	if( e.getStateChange() == ItemEvent.DESELECTED )return;
	if( panel._parent == null ) return;
		// getEditorComponent is null when no cell is being edited, so selections made outside
		// editing skip the save and resort.
		if( table.getEditorComponent() == null ) return;
		panel.savePanel();

		( ( JResSysSysOpsPanel)panel._parent).resortTreeNodes();
}
}
