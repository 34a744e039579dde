/*
 * Toggles the first-column check box of every row in the wizard's network table and flips the
 * button label between the two select-button texts.
 */
package hec.rss.client;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SelectButtonListener2 implements ActionListener
{
	final SelectElementsWizardPanel panel;

	SelectButtonListener2(SelectElementsWizardPanel selectelementswizardpanel)
	{
		panel = selectelementswizardpanel;
	}

	public void actionPerformed(ActionEvent actionevent)
	{
		// If the label shows text[1], every row becomes true and the label becomes text[0].
		// Otherwise every row becomes false and the label becomes text[1].
		boolean flag = SelectElementsWizardPanel.getSelectButton(panel).getText().equals(SelectElementsWizardPanel.getSelectButtonText()[1]);
		for (int i = 0; i < SelectElementsWizardPanel.getNetworkTable(panel).getRowCount(); i++)
		{
			SelectElementsWizardPanel.getNetworkTable(panel).setValueAt(Boolean.valueOf(flag), i, 0);
		}

		SelectElementsWizardPanel.getNetworkTable(panel).repaint();
		SelectElementsWizardPanel.getSelectButton(panel).setText(flag ? SelectElementsWizardPanel.getSelectButtonText()[0] : SelectElementsWizardPanel.getSelectButtonText()[1]);
	}
}
