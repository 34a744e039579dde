/*
 * Forwards each new item selection to the dialog's threadSelectionChanged; DESELECTED events
 * return early, so a switch, which fires both events, calls it once.
 */
package hec.rss.client;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class EnsembleRmiThreadSelectionListener implements ItemListener
{
	EnsembleRmiThreadSelectionListener(EnsembleRmiProgressDialog dialog)
	{
		super();
		this.dialog = dialog;
	}
	public void itemStateChanged(java.awt.event.ItemEvent e)
	{
		if( ItemEvent.DESELECTED == e.getStateChange() ) return;
		dialog.threadSelectionChanged();
	}
	final EnsembleRmiProgressDialog dialog;
}
