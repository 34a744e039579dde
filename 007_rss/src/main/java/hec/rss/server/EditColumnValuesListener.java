/*
 * Forwards the button's action to the two variable table panel's editColumnValuesAction, ignoring
 * the event's contents.
 */
package hec.rss.server;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * The "Edit Column Values" button of a two variable rating table: pops up the dialog that edits
 * the values heading the table's columns.
 */
class EditColumnValuesListener
	implements ActionListener
{
	final JRatingCurvePanel2.PairedValuesExtPanel panel;

	EditColumnValuesListener(JRatingCurvePanel2.PairedValuesExtPanel p)
	{
		this.panel = p;
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		this.panel.editColumnValuesAction();
	}
}
