/*
 * Forwards the About menu action to the computation point report's helpAbout; the report is its
 * only state.
 */
package hec.watershed.client;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * The About menu item of the computation point report.
 */
class CompPointAboutListener implements ActionListener
{
	private final AbstractComputationPointReport _report;

	CompPointAboutListener(AbstractComputationPointReport report)
	{
		_report = report;
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		_report.helpAbout();
	}
}
