/*
 * Forwards every action event to the dialog's static layerSelectionChanged, passing the dialog
 * this listener was made for.
 */
package hec.dssmapgui.client;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Picking a layer in the time series icon layers dialog shows that layer's settings.
 */
class LayerSelectionListener implements ActionListener
{
	final TimeSeriesIconLayersDialog _dialog;

	LayerSelectionListener(TimeSeriesIconLayersDialog dialog)
	{
		_dialog = dialog;
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		TimeSeriesIconLayersDialog.layerSelectionChanged(_dialog);
	}
}
