package hec.rss.client;

import java.awt.LayoutManager;
import java.util.TimeZone;

import javax.swing.JPanel;

import rma.services.tz.TimeZoneComponent;

class CreateSimulationDialog$SimulationTimePanel extends JPanel implements
		TimeZoneComponent
{
	final CreateSimulationDialog owner;

	public CreateSimulationDialog$SimulationTimePanel(CreateSimulationDialog dialog, LayoutManager layoutmanager)
        {
		super(layoutmanager);
	    owner = dialog;
	}

    public void setTimeZone(TimeZone timezone)
    {
	    // The same zone is pushed to the start, lookback and end date groups so all three display
	    // consistently.
	    owner.m_StartDateGroup.setDisplayTimeZone(timezone);
		owner.m_lookbackDateGroup.setDisplayTimeZone(timezone);
		owner.m_endDateGroup.setDisplayTimeZone(timezone);
	}

    public TimeZone getTimeZone()
    {
	    // Always returns null; this panel does not store the zone, it only forwards it to the date
	    // groups.
	    return null;
	}
}
