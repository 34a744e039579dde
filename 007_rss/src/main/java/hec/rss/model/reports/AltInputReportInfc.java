package hec.rss.model.reports;

import org.jdom.Element;

/**
 * Implementations write their report content under the given root element.
 */
public interface AltInputReportInfc
{
	/**
	 * @param p report preferences
	 * @param root org.jdom.Element - report tree root
	 */
	void outputReport(AltInputReportPreferences p, Element root);
	
	
}
