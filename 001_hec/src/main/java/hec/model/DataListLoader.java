/*
 * Keeps one process-wide instance, created eagerly, through which the stream alignment of the open
 * watershed is set and read. Every caller sees whatever alignment was set last, until it is
 * replaced.
 */
package hec.model;

import hec.map.streamAlignment.StreamAlignmentIfc;

/**
 * Gives the data lists of the open watershed the shared data they refer to, such as the
 * stream alignment the computation points lie on.
 */
public class DataListLoader
{
	private static final DataListLoader LOADER = new DataListLoader();

	private StreamAlignmentIfc _streamAlignment;

	private DataListLoader()
	{
	}

	public static DataListLoader getDataListLoader()
	{
		return LOADER;
	}

	/**
	 * @return the stream alignment of the open watershed, null when none is open
	 */
	public StreamAlignmentIfc getStreamAlignment()
	{
		return _streamAlignment;
	}

	public void setStreamAlignment(StreamAlignmentIfc alignment)
	{
		_streamAlignment = alignment;
	}
}
