/*
 * Switches the decision interval panel's card to match its interval option combo. The selected
 * index is stored as the current card, and the selected item's text names the card to show, so
 * card names must equal the combo items.
 */
package hec.rss.client;

import java.awt.CardLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DecisionIntervalCardListener implements ActionListener
{
	final DecisionIntervalPanel panel;
	final CardLayout layout;
	DecisionIntervalCardListener( DecisionIntervalPanel panel, CardLayout layout ){
		this.panel = panel;
		this.layout = layout;
	}

	public void actionPerformed( ActionEvent e )
	{
		DecisionIntervalPanel.setCurrentCardPanel( panel, DecisionIntervalPanel.getIntervalOptionCombo( panel ).getSelectedIndex() );
		layout.show( DecisionIntervalPanel.getCardPanel( panel ), (String) DecisionIntervalPanel.getIntervalOptionCombo( panel ).getSelectedItem() );
	}
}
