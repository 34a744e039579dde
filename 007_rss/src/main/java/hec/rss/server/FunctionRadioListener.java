/*
 * One instance can serve several radio buttons, since it only tells the rating curve panel to
 * react to the selection.
 */
package hec.rss.server;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Shared by the rating curve panel's "Simple Rating" and "Rating Function" radio buttons: the
 * panel switches to the table of the selected one.
 */
class FunctionRadioListener
	implements ActionListener
{
	final JRatingCurvePanel2 panel;

	FunctionRadioListener(JRatingCurvePanel2 p)
	{
		this.panel = p;
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		// The event is not read, so the panel is told only that a choice happened.
		this.panel.selectRadioAction();
	}
}
