/*
 * On every table selection change, disables button 8 of the dialog's button panel when the rule
 * model reports the selected row's rule as used, and enables it otherwise.
 */
package hec.rss.client;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class ExistingRuleSelectionListener implements ListSelectionListener
{
public void valueChanged(ListSelectionEvent e)
{
	if( dlg.getRuleTableModel(dlg).isRuleUsed( dlg.getRuleTable(dlg).getSelectedRow()))
	{
		dlg.getButtonPanel(dlg).setButtonEnable( 8, false );
	}
	else
	{
		dlg.getButtonPanel(dlg).setButtonEnable( 8, true );
	}
}
ExistingRuleSelectionListener(ExistingRuleDlg dlg)
{
	super();
	this.dlg = dlg;
}
final ExistingRuleDlg dlg;
}
