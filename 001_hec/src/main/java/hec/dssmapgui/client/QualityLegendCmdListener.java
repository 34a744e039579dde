/*
 * Handles the legend's command buttons: OK or Close hides the legend and then disposes it to free
 * its window. Any other button is ignored.
 */
package hec.dssmapgui.client;

import java.awt.event.ActionEvent;

import rma.swing.ButtonCmdPanel;
import rma.swing.ButtonCmdPanelListener;

/**
 * The OK button of the legend closes it.
 */
class QualityLegendCmdListener implements ButtonCmdPanelListener
{
	final QualityColorBarLegend _legend;

	QualityLegendCmdListener(QualityColorBarLegend legend)
	{
		_legend = legend;
	}

	@Override
	public void buttonCmdActionPerformed(ActionEvent e)
	{
		if (e.getID() == ButtonCmdPanel.OK_BUTTON || e.getID() == ButtonCmdPanel.CLOSE_BUTTON)
		{
			_legend.setVisible(false);
			_legend.dispose();
		}
	}
}
