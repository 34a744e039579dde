/*
 * Single shared set of stream alignment drawing properties, reached through getInstance; the
 * constructor is package-private.
 */
package hec.map.streamAlignment;

/**
 * The drawing properties of the stream alignment shared by its glyphs and legend symbols.
 */
public class StreamAlignmentDrwPro extends StreamAlignmentProps
{
	static final StreamAlignmentDrwPro _instance = new StreamAlignmentDrwPro();

	StreamAlignmentDrwPro()
	{
		super();
	}

	public static StreamAlignmentDrwPro getInstance()
	{
		return _instance;
	}
}
