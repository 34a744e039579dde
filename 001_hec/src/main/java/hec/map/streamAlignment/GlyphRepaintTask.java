/*
 * Runnable that, when run, repaints the map of the panel that StreamAlignmentGlyph.mapPanelOf
 * returns for the held glyph.
 */
package hec.map.streamAlignment;

class GlyphRepaintTask implements Runnable {
	final StreamAlignmentGlyph glyph;

	GlyphRepaintTask(StreamAlignmentGlyph glyph) {
		super();
		this.glyph = glyph;
	}
	public void run() {
		StreamAlignmentGlyph.mapPanelOf(glyph).paintMap();
	}
}
