/*
 * Writes 2-, 4- or 8-byte numbers in the byte order given per call. writeBytes takes each byte of
 * the value from the most significant end and places it first for big endian or last for little
 * endian, then writes the whole array in one call.
 */
package hec.io;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * An output stream that writes binary numbers in either byte order (see EndianDataInput).
 */
public class EndianDataOutputStream extends FilterOutputStream implements EndianDataOutput
{
	public EndianDataOutputStream(OutputStream out)
	{
		super(out);
	}

	private void writeBytes(long value, int count, int byteOrder) throws IOException
	{
		byte[] b = new byte[count];
		for (int i = 0; i < count; i++)
		{
			// For an int 0x01020304 with count 4, the shifts are 24, 16, 8 and 0, giving bytes 01
			// 02 03 04; little endian stores them reversed as 04 03 02 01.
			int shift = 8 * (count - 1 - i);
			b[byteOrder == EndianDataInput.LITTLE_ENDIAN ? count - 1 - i : i] = (byte) (value >>> shift);
		}
		out.write(b);
	}

	public void write(byte[] b) throws IOException
	{
		out.write(b);
	}

	public void writeByte(int value) throws IOException
	{
		out.write(value);
	}

	public void writeShort(int byteOrder, short value) throws IOException
	{
		// The short is widened to a long, but only its low 16 bits are written, so sign extension
		// does not matter.
		writeBytes(value, 2, byteOrder);
	}

	public void writeInt(int byteOrder, int value) throws IOException
	{
		writeBytes(value, 4, byteOrder);
	}

	public void writeFloat(int byteOrder, float value) throws IOException
	{
		writeInt(byteOrder, Float.floatToIntBits(value));
	}

	public void writeDouble(int byteOrder, double value) throws IOException
	{
		// The double goes out as its IEEE bit pattern, which EndianDataInputStream.readDouble
		// turns back into the same value.
		writeBytes(Double.doubleToLongBits(value), 8, byteOrder);
	}
}
