/*
 * Declares lookup of a reach by its index, the same lookup StreamAlignmentGlyph offers.
 */
package hec.map.streamAlignment;

import hec.model.StreamElement;

/**
 * A stream alignment: the reaches of a watershed's streams, found by their index.
 */
public interface StreamAlignmentIfc
{
	public StreamElement findReach(int index);
}
