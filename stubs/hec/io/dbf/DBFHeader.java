package hec.io.dbf;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.Serializable;
import java.nio.charset.StandardCharsets;
import java.util.Calendar;
import java.util.Vector;

/**
 * Stands in for the dBase table library's header: the dBase III layout of a .dbf file (the 32 byte
 * file header, one 32 byte descriptor a field, the 0x0D terminator), read from and written to the
 * table file by DbfFile.
 */
public class DBFHeader implements Serializable
{
	/** dBase III table without memo fields. */
	public static final int VERSION = 0x03;
	/** dBase III table with a .dbt memo file. */
	public static final int VERSION_MEMO = 0x83;

	/**
	 * One column of the table: name (at most 10 characters), dBase type (C, N, L, D or M), width in
	 * bytes and decimals.
	 */
	public static class Field implements Serializable
	{
		public final String name;
		public final char type;
		public final int length;
		public final int decimals;

		public Field(String name, char type, int length, int decimals)
		{
			this.name = name.length() > 10 ? name.substring(0, 10).toUpperCase() : name.toUpperCase();
			this.type = Character.toUpperCase(type);
			this.length = length;
			this.decimals = decimals;
		}
	}

	protected Vector<Field> _fields = new Vector<Field>();
	protected int _numRecords = 0;
	protected int _lastUpdate = 0;

	public DBFHeader()
	{
		super();
	}

	/**
	 * Adds a column at the end of the record.
	 */
	public void addField(String name, char type, int length, int decimals)
	{
		_fields.add(new Field(name, type, length, decimals));
	}

	public int getFieldCount()
	{
		return _fields.size();
	}

	public Field getField(int i)
	{
		return _fields.get(i);
	}

	/**
	 * Position of the named column, ignoring case, or -1.
	 */
	public int getFieldIndex(String name)
	{
		for (int i = 0; i < _fields.size(); i++)
		{
			if (_fields.get(i).name.equalsIgnoreCase(name))
			{
				return i;
			}
		}
		return -1;
	}

	public int getNumRecords()
	{
		return _numRecords;
	}

	public void setNumRecords(int numRecords)
	{
		_numRecords = numRecords;
	}

	public boolean hasMemo()
	{
		for (Field field : _fields)
		{
			if (field.type == 'M')
			{
				return true;
			}
		}
		return false;
	}

	/**
	 * Bytes before the first record: file header, descriptors and terminator.
	 */
	public int getHeaderLength()
	{
		return 32 + 32 * _fields.size() + 1;
	}

	/**
	 * Bytes of one record: the deletion flag and every field.
	 */
	public int getRecordLength()
	{
		int length = 1;
		for (Field field : _fields)
		{
			length += field.length;
		}
		return length;
	}

	/**
	 * Writes the header at the start of the file, stamped with today's date.
	 */
	public void write(RandomAccessFile raf) throws IOException
	{
		byte[] buf = new byte[getHeaderLength()];
		Calendar cal = Calendar.getInstance();
		buf[0] = (byte)(hasMemo() ? VERSION_MEMO : VERSION);
		buf[1] = (byte)(cal.get(Calendar.YEAR) - 1900);
		buf[2] = (byte)(cal.get(Calendar.MONTH) + 1);
		buf[3] = (byte)cal.get(Calendar.DAY_OF_MONTH);
		putInt(buf, 4, _numRecords);
		putShort(buf, 8, getHeaderLength());
		putShort(buf, 10, getRecordLength());
		for (int i = 0; i < _fields.size(); i++)
		{
			Field field = _fields.get(i);
			int pos = 32 + 32 * i;
			byte[] name = field.name.getBytes(StandardCharsets.ISO_8859_1);
			System.arraycopy(name, 0, buf, pos, Math.min(name.length, 10));
			buf[pos + 11] = (byte)field.type;
			buf[pos + 16] = (byte)field.length;
			buf[pos + 17] = (byte)field.decimals;
		}
		buf[buf.length - 1] = 0x0D;
		raf.seek(0);
		raf.write(buf);
	}

	/**
	 * Reads the header from the start of the file, replacing this header's columns.
	 */
	public void read(RandomAccessFile raf) throws IOException
	{
		byte[] head = new byte[32];
		raf.seek(0);
		raf.readFully(head);
		_lastUpdate = ((head[1] & 0xff) + 1900) * 10000 + (head[2] & 0xff) * 100 + (head[3] & 0xff);
		_numRecords = getInt(head, 4);
		int headerLength = getShort(head, 8);
		_fields.clear();
		byte[] desc = new byte[32];
		for (int pos = 32; pos + 32 < headerLength + 1; pos += 32)
		{
			raf.readFully(desc, 0, 1);
			if (desc[0] == 0x0D)
			{
				break;
			}
			raf.readFully(desc, 1, 31);
			int end = 0;
			while (end < 11 && desc[end] != 0)
			{
				end++;
			}
			String name = new String(desc, 0, end, StandardCharsets.ISO_8859_1).trim();
			_fields.add(new Field(name, (char)desc[11], desc[16] & 0xff, desc[17] & 0xff));
		}
	}

	/**
	 * Date of the last write as yyyymmdd, as read from the file.
	 */
	public int getLastUpdate()
	{
		return _lastUpdate;
	}

	static void putInt(byte[] buf, int pos, int value)
	{
		buf[pos] = (byte)value;
		buf[pos + 1] = (byte)(value >> 8);
		buf[pos + 2] = (byte)(value >> 16);
		buf[pos + 3] = (byte)(value >> 24);
	}

	static void putShort(byte[] buf, int pos, int value)
	{
		buf[pos] = (byte)value;
		buf[pos + 1] = (byte)(value >> 8);
	}

	static int getInt(byte[] buf, int pos)
	{
		return (buf[pos] & 0xff) | (buf[pos + 1] & 0xff) << 8 | (buf[pos + 2] & 0xff) << 16 | (buf[pos + 3] & 0xff) << 24;
	}

	static int getShort(byte[] buf, int pos)
	{
		return (buf[pos] & 0xff) | (buf[pos + 1] & 0xff) << 8;
	}
}
