/*
 * Enables the pumping bias combo only while the strategy combo's selection equals "Use full pump
 * capacity"; every other strategy disables it.
 */
package hec.rss.client;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class PumpOpStrategyActionListener implements ActionListener
{
PumpOpStrategyActionListener( PumpOpRulePanel panel )
{
	this.panel = panel;
}
final PumpOpRulePanel panel;
public void actionPerformed(ActionEvent e)
{
	Object selectedItem = panel.m_pumpingStrategyCombo.getSelectedItem();

	if (selectedItem.equals("Use full pump capacity"))
	{
		panel.m_pumpingBiasCombo.setEnabled(true);
	}
	else
	{
		panel.m_pumpingBiasCombo.setEnabled(false);
	}
}
}
