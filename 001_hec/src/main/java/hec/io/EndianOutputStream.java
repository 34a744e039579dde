/*
 * Handed out by a HecFile to write its content, with one extra overload that writes a single byte.
 */
package hec.io;

import java.io.IOException;
import java.io.OutputStream;

/**
 * The endian output stream a HecFile hands out for its content.
 */
public class EndianOutputStream extends EndianDataOutputStream
{
	public EndianOutputStream(OutputStream out)
	{
		super(out);
	}

	public void writeByte(byte value) throws IOException
	{
		// OutputStream.write(int) keeps only the low 8 bits, so a negative byte is written
		// unchanged.
		out.write(value);
	}
}
