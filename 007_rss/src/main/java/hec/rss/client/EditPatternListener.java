/*
 * Opens the generation-pattern dialog of the SystemHydropowerRulePanel it was given whenever an
 * action event arrives.
 */
package hec.rss.client;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class EditPatternListener implements ActionListener
{
	final SystemHydropowerRulePanel panel;

	EditPatternListener(SystemHydropowerRulePanel systemhydropowerrulepanel)
	{
		panel = systemhydropowerrulepanel;
	}

	public void actionPerformed(ActionEvent actionevent)
	{
		panel.showGenerationPatternDlg();
	}
}
