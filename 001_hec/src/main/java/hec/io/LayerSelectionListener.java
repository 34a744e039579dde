package hec.io;

import java.io.Writer;

/**
 * Serializer that the simulation runs write their files through; AsciiDeserializer reads them
 * back.
 */
public class LayerSelectionListener extends AsciiSerializer
{
	public LayerSelectionListener(Writer writer)
	{
		super(writer);
	}
}
