/*
 * Reacts to the release allocation panel's two strategy radio buttons: a click on either calls
 * fireStrategyChanged on the panel, while an event from any other source is ignored.
 */
package hec.rss.client;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ReleaseAllocationListener implements ActionListener
{
	final ReleaseAllocationPanel panel;

	ReleaseAllocationListener(ReleaseAllocationPanel panel)
	{
		this.panel = panel;
	}

	public void actionPerformed(ActionEvent ae)
	{
		Object moog = ae.getSource();
		// both sources trigger the same panel action
		if (moog == ReleaseAllocationPanel.getDefaultBalancedAllocationRadio(panel))
		{
			ReleaseAllocationPanel.fireStrategyChanged(panel);
		}
		else if (moog == ReleaseAllocationPanel.getReleaseAllocationRadio(panel))
		{
			ReleaseAllocationPanel.fireStrategyChanged(panel);
		}

	}
}
