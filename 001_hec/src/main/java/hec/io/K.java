package hec.io;

import java.io.Writer;

/**
 * Serializer of the model's alternative and hotstart files; G reads them back.
 */
public class K extends AsciiSerializer
{
	public K(Writer writer)
	{
		super(writer);
	}
}
