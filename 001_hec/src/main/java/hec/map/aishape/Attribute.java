/*
 * Holds one shape's .dbf row, with its one-based record index and its fields, and writes them back
 * as a fixed-width row.
 */
package hec.map.aishape;

import java.io.Serializable;
import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * The attribute record of a shape: its fields, in the order of the .dbf table's descriptors.
 */
public class Attribute implements Serializable
{
	protected int _index;
	protected Field[] _fields;

	public Attribute(int index, Field[] fields)
	{
		_index = index;
		_fields = fields;
	}

	public int getIndex()
	{
		return _index;
	}

	public Field[] getFields()
	{
		return _fields;
	}

	/**
	 * Writes the record as a .dbf row into buffer: the deletion flag, then each field padded to
	 * its length (numbers to the right, text to the left) or cut to it.
	 */
	public void writeBytes(List<AiShapeFieldDescriptor> descriptors, byte[] buffer)
	{
		// Filling with spaces first leaves the deletion flag at byte 0 as a space and pads every
		// field.
		java.util.Arrays.fill(buffer, (byte)' ');
		int pos = 1;
		for (int i = 0; i < descriptors.size(); i++)
		{
			AiShapeFieldDescriptor d = descriptors.get(i);
			String value = _fields != null && i < _fields.length && _fields[i] != null ? _fields[i].getValue() : "";
			byte[] bytes = value.getBytes(StandardCharsets.ISO_8859_1);
			int n = Math.min(bytes.length, d.getLength());
			// Numbers go to the right, e.g. "42" in a 5-byte field starts at pos + 3, and text
			// starts at pos; missing fields are written as blanks, and fields that do not fit the
			// buffer are skipped.
			int start = d.isNumeric() ? pos + d.getLength() - n : pos;
			if (pos + d.getLength() <= buffer.length)
			{
				System.arraycopy(bytes, 0, buffer, start, n);
			}
			pos += d.getLength();
		}
	}
}
