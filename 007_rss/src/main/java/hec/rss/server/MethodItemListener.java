/*
 * Switches the diversion panel's card, and its rule, when the selection in the method combo box
 * changes.
 */
package hec.rss.server;

import java.awt.CardLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/**
 * Listens to the diversion panel's method combo box: the card of the chosen method is shown and,
 * when the user made the choice, the panel's rule is replaced by a new rule of that method.
 */
class MethodItemListener
	implements ItemListener
{
	final DiversionPanel panel;

	MethodItemListener(DiversionPanel p)
	{
		this.panel = p;
	}

	/**
	 * Only selections are handled. While a stored rule is being loaded the card is shown but the
	 * rule is kept, because that choice was not made by the user.
	 */
	@Override
	public void itemStateChanged(ItemEvent event)
	{
		// A combo box also fires a DESELECTED event for the old item, so dropping it makes the
		// work run once per change.
		if (event.getStateChange() != ItemEvent.SELECTED)
		{
			return;
		}
		Object item = this.panel.opsMthdCombo.getSelectedItem();
		// An empty combo box has no selected item.
		if (item == null)
		{
			return;
		}
		// The method text doubles as the card name, so each card has to be added to cardPanel
		// under its method's text.
		String method = item.toString();
		((CardLayout) this.panel.cardPanel.getLayout()).show(this.panel.cardPanel, method);
		if (DiversionPanel.isFillingForm(this.panel))
		{
			return;
		}
		// The panel shows one rule at a time, so the rule of the former method is dropped.
		this.panel._ruleHTable.clear();
		this.panel._ruleListVector.removeAllElements();
		DiversionPanel.addRuleOfTypeFor(this.panel, method);
	}
}
