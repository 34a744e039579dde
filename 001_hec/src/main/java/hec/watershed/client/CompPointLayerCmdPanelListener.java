/*
 * Overrides only cancel of CmdPanelListener, which hides and disposes the layer report just as its
 * Close menu item does.
 */
package hec.watershed.client;

import rma.swing.CmdPanelListener;

/**
 * The button panel of the layer report.
 */
class CompPointLayerCmdPanelListener implements CmdPanelListener
{
	private final AbstractCompPointLayerReport _report;

	CompPointLayerCmdPanelListener(AbstractCompPointLayerReport report)
	{
		_report = report;
	}

	/**
	 * The Close button closes the report.
	 */
	@Override
	public void cancel()
	{
		_report.setVisible(false);
		_report.dispose();
	}
}
