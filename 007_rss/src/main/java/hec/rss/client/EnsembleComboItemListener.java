/*
 * Forwards each new selection in the combo box to the dialog's ensembleComboChanged; DESELECTED
 * events return early, so a switch, which fires both events, calls it once.
 */
package hec.rss.client;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class EnsembleComboItemListener implements ItemListener
{
	EnsembleComboItemListener(EnsembleRmiTextFileReaderJDialog dialog)
	{
		super();
		this.dialog = dialog;
	}
	public void itemStateChanged(java.awt.event.ItemEvent e)
	{
		if( ItemEvent.DESELECTED == e.getStateChange() ) return;
		dialog.ensembleComboChanged();
	}

	final EnsembleRmiTextFileReaderJDialog dialog;
}
