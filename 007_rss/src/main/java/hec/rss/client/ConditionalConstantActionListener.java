/*
 * Forwards each action to the conditional panel's constant-value handler, passing the component
 * that fired it.
 */
package hec.rss.client;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * ConditionalConstantActionListener
 */
class ConditionalConstantActionListener implements ActionListener {
	final ConditionalPanel panel;

	ConditionalConstantActionListener( ConditionalPanel panel ){
		this.panel = panel;
	}
	/**
	 * actionPerformed
	 *
	 * @param e ActionEvent
	 */
	public void actionPerformed( ActionEvent e )
	{
		panel.valueConstantFldChanged( e.getSource() );
	}
}
