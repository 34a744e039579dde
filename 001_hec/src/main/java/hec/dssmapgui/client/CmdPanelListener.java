/*
 * Handles the command panel buttons of a TimeSeriesIconLayersDialog by event id, applying to the
 * layer selected in the dialog's combo box.
 */
package hec.dssmapgui.client;

import java.awt.event.ActionEvent;

import rma.swing.ButtonCmdPanel;
import rma.swing.ButtonCmdPanelListener;

/**
 * The buttons of the time series icon layers dialog: OK saves the shown layer and closes, Apply
 * saves it, Cancel closes.
 */
class CmdPanelListener implements ButtonCmdPanelListener
{
	final TimeSeriesIconLayersDialog _dialog;

	CmdPanelListener(TimeSeriesIconLayersDialog dialog)
	{
		_dialog = dialog;
	}

	@Override
	public void buttonCmdActionPerformed(ActionEvent e)
	{
		switch (e.getID())
		{
			case ButtonCmdPanel.OK_BUTTON:
				// When applyAction returns false the dialog stays open.
				if (_dialog.applyAction((String)_dialog.m_layerComboBox.getSelectedItem()))
				{
					_dialog.setVisible(false);
				}
				break;
			case ButtonCmdPanel.APPLY_BUTTON:
				_dialog.applyAction((String)_dialog.m_layerComboBox.getSelectedItem());
				break;
			case ButtonCmdPanel.CANCEL_BUTTON:
				_dialog.setVisible(false);
				break;
			default:
				break;
		}
	}
}
