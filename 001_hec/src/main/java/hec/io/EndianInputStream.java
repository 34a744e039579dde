/*
 * Handed out by a HecFile to read its content; it reads exactly as EndianDataInputStream does.
 */
package hec.io;

import java.io.InputStream;

/**
 * The endian input stream a HecFile hands out for its content.
 */
public class EndianInputStream extends EndianDataInputStream
{
	public EndianInputStream(InputStream in)
	{
		super(in);
	}
}
