package hec.rss.client;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import rma.swing.RmaJComboBox;

/**
 * ConditionalComboActionListener
 */
class ConditionalComboActionListener implements ActionListener {
	final ConditionalPanel panel;
	ConditionalComboActionListener( ConditionalPanel panel ){
		this.panel = panel;
	}

	/**
	 * actionPerformed
	 * @param e ActionEvent
	 */
	public void actionPerformed( ActionEvent e )
	{
		RmaJComboBox combo = (RmaJComboBox)e.getSource();
		// The value change is handled before the panel state is refreshed for the same combo; the
		// source must be an RmaJComboBox.
		panel.valueComboChanged( combo );
		// while the panel fills its lower part it sets the states itself, once both boxes are set
		if ( !ConditionalPanel.isFillingLowerPanel( panel ) )
			panel.setPanelState( combo );
	}
}
