/*
 * Passes each permanent focus loss to the panel's dowtFldChanged with the component that lost
 * focus; temporary losses are ignored.
 */
package hec.rss.client;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

class ConditionalPanelFocusListener2 extends FocusAdapter
{
	final ConditionalPanel panel;

	ConditionalPanelFocusListener2(ConditionalPanel panel)
	{
		super();
		this.panel = panel;
	}

	public void focusLost(FocusEvent e)
	{
		if (e.isTemporary())
			return;
		panel.dowtFldChanged(e.getSource());
	}
}
