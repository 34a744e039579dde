/*
 * Converts a .dbf field description between its fixed 32-byte header entry and a name, type,
 * length and decimal count. readBytes and writeBytes mirror each other, and text fields use the
 * decimal byte to extend the length past 255.
 */
package hec.map.aishape;

import java.io.Serializable;
import java.nio.charset.StandardCharsets;

/**
 * A field of a shapefile's .dbf table: its name (up to 10 characters), type ('C' text, 'N' or 'F'
 * numbers, 'D' dates, 'L' logical), length and decimal count.
 */
public class AiShapeFieldDescriptor implements Serializable
{
	protected String _name;
	protected char _type;
	protected int _length;
	protected int _decimals;

	public AiShapeFieldDescriptor(String name, char type, int length, int decimals)
	{
		_name = name == null ? "" : name;
		_type = type;
		_length = length;
		_decimals = decimals;
	}

	/**
	 * Reads a descriptor from the 32 bytes of its .dbf header entry.
	 */
	public static AiShapeFieldDescriptor readBytes(byte[] buffer)
	{
		int end = 0;
		// The name ends at the first zero byte or after 11 bytes.
		while (end < 11 && buffer[end] != 0)
		{
			end++;
		}
		String name = new String(buffer, 0, end, StandardCharsets.ISO_8859_1).trim();
		// Example: for a text field, bytes 16 = 44 and 17 = 1 read as length 44 | 256 = 300.
		if (buffer[11] == 'C')
		{
			// a text field keeps the high byte of its length where the decimal count goes
			return new AiShapeFieldDescriptor(name, 'C', (buffer[16] & 0xff) | (buffer[17] & 0xff) << 8, 0);
		}
		return new AiShapeFieldDescriptor(name, (char)buffer[11], buffer[16] & 0xff, buffer[17] & 0xff);
	}

	/**
	 * Writes the descriptor into the 32 bytes of its .dbf header entry.
	 */
	public void writeBytes(byte[] buffer)
	{
		java.util.Arrays.fill(buffer, 0, 32, (byte)0);
		byte[] name = _name.getBytes(StandardCharsets.ISO_8859_1);
		// At most 10 name bytes are copied, so byte 10 stays zero and readBytes stops there.
		System.arraycopy(name, 0, buffer, 0, Math.min(10, name.length));
		buffer[11] = (byte)_type;
		buffer[16] = (byte)_length;
		// The byte cast keeps the low 8 bits, so a text length of 300 is stored as 44 in byte 16
		// and 1 in byte 17.
		buffer[17] = (byte)(_type == 'C' ? _length >> 8 : _decimals);
	}

	public String getName()
	{
		return _name;
	}

	public char getType()
	{
		return _type;
	}

	public int getLength()
	{
		return _length;
	}

	/**
	 * Whether the field holds numbers.
	 */
	public boolean isNumeric()
	{
		return _type == 'N' || _type == 'n' || _type == 'F' || _type == 'f';
	}

	public String toString()
	{
		return _name;
	}
}
