/*
 * Reads int and double values from a binary stream in the byte order passed with each call, given
 * by the two constants.
 */
package hec.io;

import java.io.IOException;

/**
 * Reads binary numbers in either byte order: BIG_ENDIAN (100, most significant byte first)
 * or LITTLE_ENDIAN (200, least significant byte first).
 */
public interface EndianDataInput
{
	public static final int BIG_ENDIAN = 100;
	public static final int LITTLE_ENDIAN = 200;

	public int readInt(int byteOrder) throws IOException;

	public double readDouble(int byteOrder) throws IOException;

	/**
	 * Unlike readInt and readDouble, skipping takes no byte order, since byte order does not
	 * change which bytes are skipped.
	 */
	public int skipBytes(int n) throws IOException;
}
