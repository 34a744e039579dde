/*
 * Forwards every action event to edit_Action on the SelectGCPanel given to the constructor,
 * ignoring the event itself.
 */
package hec.rss.client;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SeasonalVariationActionListener implements ActionListener
{
	final SelectGCPanel panel;

	SeasonalVariationActionListener(SelectGCPanel selectgcpanel)
	{
		panel = selectgcpanel;
	}

	public void actionPerformed(ActionEvent actionevent)
	{
		panel.edit_Action();
	}
}
