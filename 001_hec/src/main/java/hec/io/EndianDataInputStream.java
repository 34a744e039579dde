/*
 * Reads 4- or 8-byte binary numbers from the wrapped stream in the byte order given per call.
 * readBytes fills the shared 8-byte buffer, then builds a long from it in the chosen order, and
 * the int, long, float and double readers narrow or reinterpret that value.
 */
package hec.io;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * An input stream that reads binary numbers in either byte order (see EndianDataInput).
 */
public class EndianDataInputStream extends FilterInputStream implements EndianDataInput
{
	/**
	 * Shared by all reads, so a single stream should not be read from two threads at once.
	 */
	private byte[] _buffer = new byte[8];

	public EndianDataInputStream(InputStream in)
	{
		super(in);
	}

	private long readBytes(int count, int byteOrder) throws IOException
	{
		// readFully either gets all count bytes or throws EOFException, so a number is never built
		// from part of its bytes.
		new DataInputStream(in).readFully(_buffer, 0, count);
		long value = 0;
		for (int i = 0; i < count; i++)
		{
			// The most significant byte is taken first: for the bytes 01 02 03 04, big endian
			// gives 0x01020304 and little endian 0x04030201. The & 0xff stops a byte's sign from
			// spreading into the value.
			int b = _buffer[byteOrder == LITTLE_ENDIAN ? count - 1 - i : i] & 0xff;
			value = (value << 8) | b;
		}
		return value;
	}

	public int readInt(int byteOrder) throws IOException
	{
		// The cast keeps the low 32 bits, so a value such as 0xFFFFFFFF comes out as -1.
		return (int) readBytes(4, byteOrder);
	}

	public long readLong(int byteOrder) throws IOException
	{
		return readBytes(8, byteOrder);
	}

	public float readFloat(int byteOrder) throws IOException
	{
		return Float.intBitsToFloat(readInt(byteOrder));
	}

	public double readDouble(int byteOrder) throws IOException
	{
		return Double.longBitsToDouble(readLong(byteOrder));
	}

	public int skipBytes(int n) throws IOException
	{
		int skipped = 0;
		while (skipped < n)
		{
			// skip may move fewer bytes than asked, or none, so the loop runs until n bytes are
			// skipped.
			long s = in.skip(n - skipped);
			if (s <= 0)
			{
				// When skip makes no progress, reading one byte tells a stalled stream from the
				// end of data.
				if (in.read() < 0)
				{
					throw new EOFException();
				}
				s = 1;
			}
			skipped += (int) s;
		}
		return skipped;
	}
}
