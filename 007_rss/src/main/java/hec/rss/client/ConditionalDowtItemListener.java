/*
 * Forwards item selections to the conditional panel's dowtFldChanged handler. Deselection events
 * are dropped, so a switch from one item to another is handled once.
 */
package hec.rss.client;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/**
 * ConditionalDowtItemListener
 */
class ConditionalDowtItemListener implements ItemListener {
	final ConditionalPanel panel;
	ConditionalDowtItemListener( ConditionalPanel panel ){
		this.panel = panel;
	}

	/**
	 * itemStateChanged
	 * @param e ItemEvent
	 */
	public void itemStateChanged( ItemEvent e )
	{
		if ( ItemEvent.DESELECTED == e.getStateChange() )
		{
			return;
		}
		panel.dowtFldChanged( e.getSource() );
	}
}
