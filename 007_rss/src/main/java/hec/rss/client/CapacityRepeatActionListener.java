/*
 * Forwards any action to the capacity schedule dialog, which shows its repeat dialog; the event is
 * not read.
 */
package hec.rss.client;

import java.awt.event.ActionEvent;

class CapacityRepeatActionListener implements java.awt.event.ActionListener
{
	final CapacityScheduleDialog dialog;
	CapacityRepeatActionListener( CapacityScheduleDialog dialog){
		this.dialog = dialog;
	}

	public void actionPerformed( ActionEvent e )
	{
		dialog.displayRepeatDialog();
	}
}
