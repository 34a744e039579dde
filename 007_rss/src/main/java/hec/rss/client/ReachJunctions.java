/*
 * Carries the result of a junction search for one reach: the glyph, the two end junctions and
 * flags telling which of them were created. The constructor sets only the glyph. The other fields
 * start as null or false until the caller sets them.
 */
package hec.rss.client;

import hec.rss.model.JunctionElement;

/**
 * The junctions at the two ends of a reach being drawn on the map, found or created by
 * RssSystemGlyph.findReachJunctions, and whether each was created for the reach (so that it is
 * removed again when the reach is not made).
 */
class ReachJunctions
{
	/**
	 * The glyph the reach is drawn on.
	 */
	final RssSystemGlyph glyph;

	/**
	 * The junction at the upstream end of the reach, null when there is none.
	 */
	JunctionElement start;

	/**
	 * The junction at the downstream end of the reach, null when there is none.
	 */
	JunctionElement end;

	/**
	 * True when the start junction was created for this reach.
	 */
	boolean startCreated;

	/**
	 * True when the end junction was created for this reach.
	 */
	boolean endCreated;

	ReachJunctions(RssSystemGlyph glyph)
	{
		this.glyph = glyph;
	}
}
