/*
 * Forwards each permanent focus loss to the variable panel's filter-combo handler, passing the
 * component that lost focus; temporary focus losses are ignored.
 */
package hec.rss.client;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

class ModelVariableFocusListener extends FocusAdapter
{
	final AbstractModelVariablePanel variablePanel;

	ModelVariableFocusListener(AbstractModelVariablePanel panel)
	{
		this.variablePanel = panel;
	}

	public void focusLost(FocusEvent e)
	{
		if (e.isTemporary()) return;
		this.variablePanel.onFilterComboChanged(e.getSource());
	}
}
