/*
 * Shows the target fill card named by the combo's selected string. CardLayout ignores names that
 * match no card, so card names must match the items.
 */
package hec.rss.client;

import java.awt.CardLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class PumpOpTargetFillActionListener implements ActionListener
{
PumpOpTargetFillActionListener( PumpOpRulePanel panel )
{
	this.panel = panel;
}
final PumpOpRulePanel panel;
public void actionPerformed( ActionEvent e )
{
	CardLayout cl = (CardLayout)panel.m_targetFillCardPanel.getLayout();
	cl.show( panel.m_targetFillCardPanel, (String)panel.m_targetFillOptionCombo.getSelectedItem());
}
}
