/*
 * The single accessor through which export code gets the watershed-wide alignment from the current
 * frame mode.
 */
package hec.watershed.client;

import hec.map.streamAlignment.StreamAlignmentIfc;

/**
 * A mode of the program's frame that holds the watershed's stream alignment; exports of
 * configurations without an alignment of their own take this one.
 */
public interface StreamAlignmentMode
{
	public StreamAlignmentIfc getStreamAlignment();
}
