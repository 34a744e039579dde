/*
 * Routes the main window's menu and toolbar actions to the matching operation on the shared
 * StatusClient. Several sources share one action, for example the open button and the connect menu
 * item.
 */
package hec.datastatus.ui.client;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class MainMenuActionListener implements ActionListener
{
	final StatusClient client;
	protected MainMenuActionListener(StatusClient client)
	{
		this.client = client;
	}
	
	/**
	 * Sources are matched by identity against the client's own component fields, so a component
	 * has to be one of those fields to be recognized.
	 */
	public void actionPerformed(ActionEvent evt)
	{
		Object x = evt.getSource();
		if (x==client.exitItem)
		{
			client.exitApplication();
		}
		else if (x==client.plotTimeZoneButton)
		{
			client.togglePlotTimeZone();
		}
		else if (x==client.debugLevelButton)
		{
			client.incrementOutputLevel();
		}
		else if (x==client.openButton || x==client.connectToServerItem)
		{
			client.runServerParameterDialog();
		}
		else if (x==client.aboutItem || x==client.aboutButton)
		{
			client.runAboutDialog();
		}
		else if (x==client.alarmStatusItem || x==client.alarmButton)
		{
			client.runAlarmStatus();
		}
		else
		{
			// Any other source is only logged with the flag set, and nothing else happens.
			client.writeLogLine("unrecognized event : " + x, true);
		}
	}
}
