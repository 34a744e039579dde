/*
 * Opens the dialog's release pattern dialog on every action event, whatever the event's source or
 * command.
 */
package hec.rss.client;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class PeriodAverageLimitReleasePatternListener implements ActionListener
{

PeriodAverageLimitReleasePatternListener(PeriodAverageLimitDialog dialog)
{
	super();
	this.dialog = dialog;
}
final PeriodAverageLimitDialog dialog;

public void actionPerformed(ActionEvent e)
{
	dialog.showReleasePatternDlg();
}

}
