/*
 * Action listener that runs the water-account panel's select-location action on every action
 * event, whatever its source or command.
 */
package hec.rss.client;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class YieldDemandWAcountSelectLocationListener
	implements ActionListener
{
	final YieldDemandWAcountPanel panel;
	
	YieldDemandWAcountSelectLocationListener(YieldDemandWAcountPanel panel1)
	{
		super();
		panel=panel1;
	}
	
	public void actionPerformed(ActionEvent actionevent)
	{
		panel.selectLocationAction();
	}
}
