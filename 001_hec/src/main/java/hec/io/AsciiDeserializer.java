/*
 * Adds nothing to AsciiObjectReader; it only passes the reader on, so all parsing is inherited.
 */
package hec.io;

import java.io.BufferedReader;

/**
 * Reads an AsciiSerializable object back from the text AsciiSerializer wrote.
 */
public class AsciiDeserializer extends AsciiObjectReader
{
	public AsciiDeserializer(BufferedReader reader)
	{
		super(reader);
	}
}
