/*
 * Hides the computation point report and then disposes it, freeing its window; the listener keeps
 * no other state.
 */
package hec.watershed.client;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * The Close menu item of the computation point report.
 */
class CompPointCloseListener implements ActionListener
{
	private final AbstractComputationPointReport _report;

	CompPointCloseListener(AbstractComputationPointReport report)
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
