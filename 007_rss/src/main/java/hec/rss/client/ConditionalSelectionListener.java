/*
 * Once a selection in the conditional table settles, fills the panel's lower area from the
 * selected row and records that row as the last selected. With no selection, it disables the lower
 * panel and clears the table-selection-changing flag instead.
 */
package hec.rss.client;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * ConditionalSelectionListener
 */
class ConditionalSelectionListener implements ListSelectionListener {
	final ConditionalPanel panel;
	ConditionalSelectionListener( ConditionalPanel panel){
		this.panel = panel;
	}
	/**
	 * valueChanged
	 * @param e ListSelectionEvent
	 */
	public void valueChanged( ListSelectionEvent e )
	{
		if ( e.getValueIsAdjusting() )
		{
			return;
		}
		int selectedRow = ConditionalPanel.getConditionalTable( panel ).getSelectedRow();
		if ( selectedRow == -1 )
		{
			ConditionalPanel.getLowerPanel( panel ).setEnabled( false );
			ConditionalPanel.setTableSelectionChanging( panel,false );
			return;
		}
		panel.fillLowerPanel( selectedRow );
		ConditionalPanel.setLastSelectedRow( panel,selectedRow );
	}
}
