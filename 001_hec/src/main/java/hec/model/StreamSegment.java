/*
 * Plain data holder for a stretch of a reach; stream is transient, so after a read only streamName
 * and streamIndex remain for finding the reach again.
 */
package hec.model;

import java.io.Serializable;

/**
 * A stretch of a reach of the stream alignment, between two stations, such as the stretch a
 * reservoir spans; the reach is found again by name, or by index, after a read.
 */
public class StreamSegment implements Serializable
{
	private static final long serialVersionUID = 1L;

	public transient StreamElement stream;
	public String streamName;
	/**
	 * -1 when no index is recorded.
	 */
	public int streamIndex = -1;
	public double upstreamStation;
	public double downstreamStation;
	/** coordinates on the reach, 0 at its downstream end and 1 at its upstream end */
	public double upstreamCoord;
	public double downstreamCoord;

	public StreamSegment()
	{
	}
}
