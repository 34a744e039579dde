/*
 * Disables the minimum pumping text field only when the combo's selection equals "No Required
 * Min", and enables it for every other item. The match is exact.
 */
package hec.rss.client;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class PumpOpMinPumpingActionListener implements ActionListener
{
PumpOpMinPumpingActionListener( PumpOpRulePanel panel )
{
	this.panel = panel;
}
final PumpOpRulePanel panel;
public void actionPerformed( ActionEvent e )
{
	Object selectedItem = panel._minPumpingCombo.getSelectedItem();

	if (selectedItem.equals("No Required Min"))
	{
		panel._minPumpingTxt.setEnabled(false);
	}
	else
	{
		panel._minPumpingTxt.setEnabled(true);
	}
}
}
