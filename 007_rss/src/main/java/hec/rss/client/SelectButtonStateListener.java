/*
 * Asks the firm yield panel to recompute its select button state on every list selection change,
 * including events still marked as adjusting.
 */
package hec.rss.client;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class SelectButtonStateListener implements ListSelectionListener
{
	final AltFirmYieldPanel firmYieldPanel;

	SelectButtonStateListener(AltFirmYieldPanel panel)
	{
		this.firmYieldPanel = panel;
	}

	public void valueChanged(ListSelectionEvent e)
	{
		this.firmYieldPanel.updateSelectButtonStateAction();
	}
}
