/*
 * Forwards each action event from its source to the overrides panel's useAltEditButtonAction,
 * ignoring the event's contents.
 */
package hec.rss.client;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class OverridesPanelAltEditListener implements ActionListener
{

OverridesPanelAltEditListener(OverridesPanel panel)
{
	super();
	this.panel = panel;
}
final OverridesPanel panel;

	public void actionPerformed(ActionEvent e)
	{
		panel.useAltEditButtonAction();
	}
	
}
