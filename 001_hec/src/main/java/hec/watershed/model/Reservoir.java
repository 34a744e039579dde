/*
 * A Project that also holds a label position and a stream alignment. The alignment is transient,
 * so standard serialization skips it, and a deserialized Reservoir has a null alignment until
 * setStreamAlignment is called.
 */
package hec.watershed.model;

import hec.map.streamAlignment.StreamAlignmentIfc;

/**
 * A reservoir project of the watershed.
 */
public class Reservoir extends Project
{
	private static final long serialVersionUID = 1L;

	/** where the reservoir's label is drawn around its symbol */
	private int _labelPosition;

	public Reservoir()
	{
	}

	/** the stream alignment the reservoir lies on */
	private transient StreamAlignmentIfc _streamAlignment;

	public void setStreamAlignment(StreamAlignmentIfc alignment)
	{
		_streamAlignment = alignment;
	}

	public StreamAlignmentIfc getStreamAlignment()
	{
		return _streamAlignment;
	}

	/**
	 * No setter is shown, so a Reservoir built by the constructor reports 0.
	 */
	public int getLabelPosition()
	{
		return _labelPosition;
	}
}
