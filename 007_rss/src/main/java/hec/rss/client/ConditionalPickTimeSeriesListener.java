/*
 * Asks the conditional panel to pick a time series for the button that fired. The source must be a
 * JButton, or the cast throws ClassCastException.
 */
package hec.rss.client;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;

/**
 * ConditionalPickTimeSeriesListener
 */
class ConditionalPickTimeSeriesListener implements ActionListener {
	final ConditionalPanel panel;
	ConditionalPickTimeSeriesListener( ConditionalPanel panel ){
		this.panel = panel;
	}

	/**
	 * actionPerformed
	 * @param e ActionEvent
	 */
	public void actionPerformed( ActionEvent e )
	{
		panel.pickTimeSeries( (JButton)e.getSource() );
	}
}
