/*
 * Shows the daily pumping card named by the combo's selected string. Card names must equal the
 * combo items exactly, because CardLayout ignores an unknown name.
 */
package hec.rss.client;

import java.awt.CardLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class PumpOpDailyPumpingActionListener implements ActionListener
{
public void actionPerformed(ActionEvent e)
{
	String comboSelection = (String)panel.m_dailyPumpingOptionCombo.getSelectedItem();
	CardLayout cl = (CardLayout)panel.m_dailyPumpingCardPanel.getLayout();
	cl.show(panel.m_dailyPumpingCardPanel, comboSelection);
}
PumpOpDailyPumpingActionListener( PumpOpRulePanel panel )
{
	this.panel = panel;
}
final PumpOpRulePanel panel;
}
