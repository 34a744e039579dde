/*
 * Wraps the report preferences and answers, part by part, whether a part goes into the report.
 */
package hec.rss.model.reports;

import java.util.Map;

/**
 * The alternative input report as a plug-in sees it when it writes its part: the preferences the
 * report is made with, and whether its parts are chosen.
 */
public class AlternativeInputReport
{
	private final AltInputReportPreferences preferences;

	public AlternativeInputReport(AltInputReportPreferences preferences)
	{
		this.preferences = preferences;
	}

	/**
	 * @return true when the part is chosen for the report; a report made without preferences
	 * holds every part
	 */
	public boolean isSelected(AltInputReportEnums part)
	{
		if (preferences == null)
		{
			return true;
		}
		Map<AltInputReportEnums, AltInputReportNode> nodes = preferences.getNodeMap();
		AltInputReportNode node = nodes == null ? null : nodes.get(part);
		// A part missing from the node map, or a null map, counts as selected, so only a node that
		// is present and deselected leaves a part out.
		return node == null || node.isSelected();
	}
}
