/*
 * Forwards the layer report's About menu action to its helpAbout method; the report reference is
 * its only state.
 */
package hec.watershed.client;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * The About menu item of the layer report.
 */
class CompPointLayerAboutListener implements ActionListener
{
	private final AbstractCompPointLayerReport _report;

	CompPointLayerAboutListener(AbstractCompPointLayerReport report)
	{
		_report = report;
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		_report.helpAbout();
	}
}
