/*
 * Any action event marks the SystemHydropowerRulePanel as modified through its static
 * markModifiedFor helper; nothing else changes.
 */
package hec.rss.client;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class StorageOnlyListener implements ActionListener
{
	final SystemHydropowerRulePanel panel;

	StorageOnlyListener(SystemHydropowerRulePanel systemhydropowerrulepanel)
	{
		panel = systemhydropowerrulepanel;
	}

	public void actionPerformed(ActionEvent actionevent)
	{
		SystemHydropowerRulePanel.markModifiedFor(panel);
	}
}
