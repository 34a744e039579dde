/*
 * Refreshes the dialog's limit fields on each new item selection; deselection events return early
 * so one switch refreshes once.
 */
package hec.rss.client;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class PeriodAverageLimitItemListener implements ItemListener
{

PeriodAverageLimitItemListener(PeriodAverageLimitDialog dialog)
{
	super();
	this.dialog = dialog;
}
final PeriodAverageLimitDialog dialog;

public void itemStateChanged(ItemEvent e)
{
	if(e.getStateChange()==ItemEvent.DESELECTED )return;
	PeriodAverageLimitDialog.updateLimitFields( dialog );

}

}
