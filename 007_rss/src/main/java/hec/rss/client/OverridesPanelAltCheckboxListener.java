package hec.rss.client;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 Helper class that passes the use-alternate check box action to the panel.
 */

class OverridesPanelAltCheckboxListener implements ActionListener
{
OverridesPanelAltCheckboxListener(OverridesPanel panel)
{
	super();
	this.panel = panel;
}
final OverridesPanel panel;

public void actionPerformed(ActionEvent e)
{
	// The panel handles the alternate check box itself.
	panel.useAltCheckboxAction();
}     }
