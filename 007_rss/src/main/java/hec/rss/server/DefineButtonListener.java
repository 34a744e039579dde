/*
 * Forwards the Define button's action to the rating curve panel without reading anything from the
 * event.
 */
package hec.rss.server;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * The rating curve panel's Define button: opens the dialog that defines the function the rating
 * depends on.
 */
class DefineButtonListener
	implements ActionListener
{
	final JRatingCurvePanel2 panel;

	DefineButtonListener(JRatingCurvePanel2 p)
	{
		this.panel = p;
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		this.panel.displayDefineFunctionDialog();
	}
}
