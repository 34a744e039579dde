package hec.gfx2d.stats;

/**
 * Stands in for the plot library's statistics glyph: a glyph that can draw the statistics curves
 * (minimum, maximum and the like) of its data besides the data.
 */
public interface StatisticsGlyph
{
	public void setStatsDisplayed(boolean show);

	public boolean areStatsDisplayed();
}
