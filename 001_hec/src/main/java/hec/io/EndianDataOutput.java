/*
 * Writes int and double values to a binary stream in the byte order passed with each call.
 */
package hec.io;

import java.io.IOException;

/**
 * Writes binary numbers in either byte order: EndianDataInput.BIG_ENDIAN (100) or
 * LITTLE_ENDIAN (200).
 */
public interface EndianDataOutput
{
	public void writeInt(int byteOrder, int value) throws IOException;

	public void writeDouble(int byteOrder, double value) throws IOException;
}
