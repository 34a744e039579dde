/*
 * Redraws the storage balance plot through the static StorageBalancePlotPanel.updatePlot for the
 * panel given at construction, on any action event.
 */
package hec.rss.client;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class StorageBalancePlotListener implements ActionListener
{
	final StorageBalancePlotPanel panel;

	StorageBalancePlotListener(StorageBalancePlotPanel storagebalanceplotpanel)
	{
		panel = storagebalanceplotpanel;
	}

	public void actionPerformed(ActionEvent actionevent)
	{
		StorageBalancePlotPanel.updatePlot(panel);
	}
}
