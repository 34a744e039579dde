/*
 * On every item event, selected or deselected, shows the card of the dialog's seasonal panel that
 * matches the check box state. Checked shows the variation card, unchecked the other.
 */
package hec.rss.client;

import java.awt.CardLayout;
import java.awt.event.ItemListener;

class PowerGenerationSeasonalItemListener implements ItemListener
{
	public void itemStateChanged(java.awt.event.ItemEvent e)
	{
		CardLayout layout = (CardLayout)dialog.m_seasonalPanel.getLayout();
		layout.show( dialog.m_seasonalPanel, dialog.m_checkBoxEditPanel.isSelected()?
			"Seasonal Variation":"NO Seasonal Variation");
	}
	private PowerGenerationSeasonalItemListener(PowerGenerationDialog dialog)
	{
		super();
		this.dialog=dialog;
	}
	final PowerGenerationDialog dialog;
}
