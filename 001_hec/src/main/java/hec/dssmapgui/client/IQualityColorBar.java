/*
 * Implemented by PlotTemplatePanel, which holds the settings until saved, and by QualityColorBar,
 * which colors by them.
 */
package hec.dssmapgui.client;

/**
 * Takes the settings the quality color bar editor returns: the colors that differ from the
 * defaults, preceded by "No Report Time,hours" when a no-report time is set.
 */
public interface IQualityColorBar
{
	public void setIconQualityInformation(String settings);
}
