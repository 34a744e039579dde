/*
 * Adds nothing to AlternativeInputReport: it passes the preferences up, so isSelected answers
 * exactly as the parent does.
 */
package hec.rss.model.reports;

/**
 * The alternative input report under the name the ensemble plug-in was built against (a name
 * scrambled in that plug-in's build): the same report, handed to plug-ins that write their part
 * through outputReport(b, Element).
 */
public class b extends AlternativeInputReport
{
	public b(AltInputReportPreferences preferences)
	{
		super(preferences);
	}
}
