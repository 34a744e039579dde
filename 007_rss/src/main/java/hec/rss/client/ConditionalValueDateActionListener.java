/*
 * Forwards each action to the conditional panel's valueDateFldChanged handler, passing the
 * component that fired it.
 */
package hec.rss.client;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * ConditionalValueDateActionListener
 */
class ConditionalValueDateActionListener implements ActionListener {
	final ConditionalPanel panel;
	ConditionalValueDateActionListener( ConditionalPanel panel ){
		this.panel = panel;
	}

	/**
	 * actionPerformed
	 * @param e ActionEvent
	 */
	public void actionPerformed( ActionEvent e )
	{
		panel.valueDateFldChanged( e.getSource() );
	}
}
