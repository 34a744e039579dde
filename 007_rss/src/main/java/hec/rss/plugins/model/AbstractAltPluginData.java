package hec.rss.plugins.model;

import hec.rss.compute.ResSimComputeLauncher;
import hec.rss.model.RssAlt;
import hec.rss.model.reports.AltInputReportPreferences;
import hec.rss.model.reports.AlternativeInputReport;
import hec.rss.model.reports.b;

import org.jdom.Element;

public abstract class AbstractAltPluginData implements AltPluginData {
	
	private String type;
	protected RssAlt _alt = null;

	@Override
	public void setType(String type) {
		this.type = type;
	}

	@Override
	public String getType() {
		return this.type;
	}

	@Override
	public AltPluginData clone() throws CloneNotSupportedException {

		try {
			return (AltPluginData) super.clone();
	    } catch (CloneNotSupportedException e) {
			return null;
		}
	}
	
	@Override
	public ResSimComputeLauncher getComputeLauncher() {
		// Default is no launcher; subclasses override it to supply their own compute.
		return null;
	}

	@Override
	public void setAlt(RssAlt alt) {
		_alt = alt;
		
	}
	protected RssAlt getAlt(){
		return _alt;
	}

	/**
	 * Writes the plug-in's part of the alternative input report. Plug-ins write it through
	 * outputReport(AlternativeInputReport, Element), or through outputReport(b, Element) under the
	 * name some were built against; this passes the report on to both.
	 */
	@Override
	public void outputReport(AltInputReportPreferences prefs, Element root) {
		outputReport(new b(prefs), root);
	}

	public void outputReport(b report, Element root) {
		outputReport((AlternativeInputReport) report, root);
	}

	/**
	 * A plug-in without report content writes nothing.
	 */
	public void outputReport(AlternativeInputReport report, Element root) {
	}

}
