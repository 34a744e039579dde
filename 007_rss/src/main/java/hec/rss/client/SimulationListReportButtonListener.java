/*
 * Hides the simulation list report when the close button, event id 256, is pressed; any other id
 * does nothing.
 */
package hec.rss.client;

import rma.swing.ButtonCmdPanelListener;

class SimulationListReportButtonListener	implements ButtonCmdPanelListener
{
	final SimulationListReport report;
	
	SimulationListReportButtonListener(SimulationListReport report)	{
		this.report = report;
	}
	
	public void buttonCmdActionPerformed(java.awt.event.ActionEvent e)	{
		switch (e.getID())	{
			case 256: // close
				report.setVisible(false);
				break;
		}
	}
}
