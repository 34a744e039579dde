/*
 * Hides the layer report and then disposes it, freeing its window; these are the same steps as the
 * report's Close button listener.
 */
package hec.watershed.client;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * The Close menu item of the layer report.
 */
class CompPointLayerCloseListener implements ActionListener
{
	private final AbstractCompPointLayerReport _report;

	CompPointLayerCloseListener(AbstractCompPointLayerReport report)
	{
		_report = report;
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		_report.setVisible(false);
		_report.dispose();
	}
}
