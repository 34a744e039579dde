/*
 * Enables the panel's delete, duplicate and edit buttons only while at least one capacity table
 * row is selected. The check reruns on every selection event, including adjusting ones.
 */
package hec.rss.client;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class CapacityScheduleSelectionListener implements ListSelectionListener
{
	final CapacitySchedulePanel panel;
	CapacityScheduleSelectionListener( CapacitySchedulePanel panel){
		this.panel = panel;
	}

	public void valueChanged( ListSelectionEvent e )
	{
		boolean selected = CapacitySchedulePanel.getCapacityTable( panel ).getSelectedRowCount() > 0;
		CapacitySchedulePanel.getDelButton( panel ).setEnabled( selected );
		CapacitySchedulePanel.getDupButton( panel ).setEnabled( selected );
		CapacitySchedulePanel.getEditButton( panel ).setEnabled( selected );
	}
}
