package hec.io.dbf;

import hec.io.AsciiSerializer;
import hec.io.SimpleHecFile;

import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.Serializable;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Locale;
import java.util.Vector;

/**
 * Stands in for the dBase table library's table file: a dBase III .dbf file with its .dbt memo
 * file, on which records are appended, updated by id, queried, marked deleted and packed. Memo
 * columns hold text; an object written to one is stored in ASCII serialized form.
 */
public class DbfFile extends SimpleHecFile
{
	private static final int MEMO_BLOCK = 512;
	private static final byte EOF_MARK = 0x1A;

	/** The index tags the table was created with; the first names the key column. */
	protected Vector _tags;
	private RandomAccessFile _raf;
	private RandomAccessFile _memo;

	public DbfFile(String path)
	{
		super(path);
	}

	/**
	 * True when the file holds a table, not only when a file of that name is there.
	 */
	@Override
	public boolean exists()
	{
		return super.exists() && super.length() >= 32;
	}

	/**
	 * Writes an empty table of the header's layout, and an empty memo file when it has memo
	 * columns. An existing table of the same name is replaced.
	 */
	public synchronized boolean createDbfFile(DBFHeader header, Vector tags)
	{
		try
		{
			close();
			_tags = tags;
			header.setNumRecords(0);
			RandomAccessFile raf = table();
			raf.setLength(0);
			header.write(raf);
			raf.write(EOF_MARK);
			if (header.hasMemo())
			{
				RandomAccessFile memo = memo(true);
				memo.setLength(0);
				byte[] block = new byte[MEMO_BLOCK];
				DBFHeader.putInt(block, 0, 1);
				memo.write(block);
			}
			return true;
		}
		catch (IOException e)
		{
			System.out.println("DbfFile.createDbfFile: " + getPath() + " " + e);
			return false;
		}
	}

	/**
	 * The table's header as it stands in the file, or null when there is no table.
	 */
	public synchronized DBFHeader getHeader()
	{
		if (!exists())
		{
			return null;
		}
		try
		{
			return readHeader();
		}
		catch (IOException e)
		{
			System.out.println("DbfFile.getHeader: " + getPath() + " " + e);
			return null;
		}
	}

	/**
	 * Writes each record of the set: one with an id replaces the live row whose key column holds
	 * that id, or is appended when there is none; one without an id is appended. Returns the
	 * records written, or null when the table cannot be written.
	 */
	public synchronized DbfResultSet writeRecords(DbfRecordSet records)
	{
		if (records == null || !exists())
		{
			return null;
		}
		try
		{
			DBFHeader header = readHeader();
			int key = keyIndex(header, null);
			DbfResultSet result = new DbfResultSet("Written");
			for (int i = 0; i < records.size(); i++)
			{
				DbfRecord record = records.get(i);
				int row = -1;
				if (record.getId() != null)
				{
					row = findRow(header, key, record.getId());
				}
				if (row < 0)
				{
					row = header.getNumRecords();
					header.setNumRecords(row + 1);
				}
				writeRow(header, row, record.getData());
				record.setRecordNumber(row);
				result.add(record);
			}
			RandomAccessFile raf = table();
			raf.seek(header.getHeaderLength() + (long)header.getNumRecords() * header.getRecordLength());
			raf.write(EOF_MARK);
			header.write(raf);
			return result;
		}
		catch (IOException e)
		{
			System.out.println("DbfFile.writeRecords: " + getPath() + " " + e);
			return null;
		}
	}

	/**
	 * The live records whose key column holds one of the query's keys, or every live record when
	 * the query has none. Each record's id is its key value. Returns null when there is no table.
	 */
	public synchronized DbfRecordSet queryRecords(DbfRecordSet query)
	{
		if (!exists())
		{
			return null;
		}
		try
		{
			DBFHeader header = readHeader();
			int key = keyIndex(header, query == null ? null : query.getKeyField());
			Serializable[] keys = query == null ? null : query.getKeys();
			DbfRecordSet result = new DbfRecordSet(header, query == null ? null : query.getKeyField(), keys);
			for (int row = 0; row < header.getNumRecords(); row++)
			{
				Vector data = readRow(header, row);
				if (data == null)
				{
					continue;
				}
				Object value = data.get(key);
				if (keys == null || keys.length == 0 || matchesAny(value, keys))
				{
					DbfRecord record = new DbfRecord((Serializable)value, data);
					record.setRecordNumber(row);
					result.add(record);
				}
			}
			return result;
		}
		catch (IOException e)
		{
			System.out.println("DbfFile.queryRecords: " + getPath() + " " + e);
			return null;
		}
	}

	/**
	 * Marks deleted the live records whose key column holds one of the set's keys (or the ids of
	 * its records). They stay in the file until pack. Returns the records deleted, or null when
	 * there is no table.
	 */
	public synchronized DbfResultSet deleteRecords(DbfRecordSet indexSet)
	{
		if (indexSet == null || !exists())
		{
			return null;
		}
		Serializable[] keys = indexSet.getKeys();
		if (keys == null)
		{
			keys = new Serializable[indexSet.size()];
			for (int i = 0; i < keys.length; i++)
			{
				keys[i] = indexSet.get(i).getId();
			}
		}
		try
		{
			DBFHeader header = readHeader();
			int key = keyIndex(header, indexSet.getKeyField());
			RandomAccessFile raf = table();
			DbfResultSet result = new DbfResultSet("Deleted");
			for (int row = 0; row < header.getNumRecords(); row++)
			{
				Vector data = readRow(header, row);
				if (data != null && matchesAny(data.get(key), keys))
				{
					raf.seek(header.getHeaderLength() + (long)row * header.getRecordLength());
					raf.write('*');
					DbfRecord record = new DbfRecord((Serializable)data.get(key), data);
					record.setRecordNumber(row);
					result.add(record);
				}
			}
			return result;
		}
		catch (IOException e)
		{
			System.out.println("DbfFile.deleteRecords: " + getPath() + " " + e);
			return null;
		}
	}

	/**
	 * Rewrites the table and its memo file with the live records only, dropping deleted rows and
	 * memo text no longer referred to.
	 */
	public synchronized boolean pack()
	{
		if (!exists())
		{
			return false;
		}
		try
		{
			DBFHeader header = readHeader();
			Vector<Vector> live = new Vector<Vector>();
			for (int row = 0; row < header.getNumRecords(); row++)
			{
				Vector data = readRow(header, row);
				if (data != null)
				{
					live.add(data);
				}
			}
			Vector tags = _tags;
			if (!createDbfFile(header, tags))
			{
				return false;
			}
			for (int row = 0; row < live.size(); row++)
			{
				writeRow(header, row, live.get(row));
			}
			header.setNumRecords(live.size());
			RandomAccessFile raf = table();
			raf.seek(header.getHeaderLength() + (long)live.size() * header.getRecordLength());
			raf.write(EOF_MARK);
			raf.setLength(raf.getFilePointer());
			header.write(raf);
			return true;
		}
		catch (IOException e)
		{
			System.out.println("DbfFile.pack: " + getPath() + " " + e);
			return false;
		}
	}

	@Override
	public synchronized void close() throws IOException
	{
		try
		{
			if (_raf != null)
			{
				_raf.close();
			}
			if (_memo != null)
			{
				_memo.close();
			}
		}
		finally
		{
			_raf = null;
			_memo = null;
		}
	}

	/**
	 * The memo file beside the table: same name, extension .dbt.
	 */
	public String getMemoPath()
	{
		String path = getPath();
		int dot = path.lastIndexOf('.');
		if (dot > path.lastIndexOf(File.separatorChar) && dot > path.lastIndexOf('/'))
		{
			path = path.substring(0, dot);
		}
		return path + ".dbt";
	}

	private RandomAccessFile table() throws IOException
	{
		if (_raf == null)
		{
			_raf = new RandomAccessFile(this, "rw");
		}
		return _raf;
	}

	private RandomAccessFile memo(boolean create) throws IOException
	{
		if (_memo == null)
		{
			File file = new File(getMemoPath());
			if (!create && !file.exists())
			{
				throw new IOException("memo file " + file + " not found");
			}
			_memo = new RandomAccessFile(file, "rw");
			if (_memo.length() < MEMO_BLOCK)
			{
				byte[] block = new byte[MEMO_BLOCK];
				DBFHeader.putInt(block, 0, 1);
				_memo.seek(0);
				_memo.write(block);
			}
		}
		return _memo;
	}

	private DBFHeader readHeader() throws IOException
	{
		DBFHeader header = new DBFHeader();
		header.read(table());
		return header;
	}

	/**
	 * The key column: the one named, else the first index tag, else the first column.
	 */
	private int keyIndex(DBFHeader header, String keyField)
	{
		int index = -1;
		if (keyField != null)
		{
			index = header.getFieldIndex(keyField);
		}
		if (index < 0 && _tags != null && !_tags.isEmpty())
		{
			index = header.getFieldIndex(String.valueOf(_tags.get(0)));
		}
		return index < 0 ? 0 : index;
	}

	private int findRow(DBFHeader header, int key, Serializable id) throws IOException
	{
		for (int row = 0; row < header.getNumRecords(); row++)
		{
			Vector data = readRow(header, row);
			if (data != null && matches(data.get(key), id))
			{
				return row;
			}
		}
		return -1;
	}

	private static boolean matchesAny(Object value, Serializable[] keys)
	{
		for (Serializable key : keys)
		{
			if (matches(value, key))
			{
				return true;
			}
		}
		return false;
	}

	/**
	 * Numbers match by value, anything else by its text, trimmed and ignoring case.
	 */
	private static boolean matches(Object value, Object key)
	{
		if (value == null || key == null)
		{
			return false;
		}
		if (value instanceof Number && key instanceof Number)
		{
			return ((Number)value).doubleValue() == ((Number)key).doubleValue();
		}
		return value.toString().trim().equalsIgnoreCase(key.toString().trim());
	}

	/**
	 * The field values of a row, or null when the row is marked deleted.
	 */
	private Vector readRow(DBFHeader header, int row) throws IOException
	{
		byte[] buf = new byte[header.getRecordLength()];
		RandomAccessFile raf = table();
		raf.seek(header.getHeaderLength() + (long)row * buf.length);
		raf.readFully(buf);
		if (buf[0] == '*')
		{
			return null;
		}
		Vector data = new Vector();
		int pos = 1;
		for (int i = 0; i < header.getFieldCount(); i++)
		{
			DBFHeader.Field field = header.getField(i);
			String text = new String(buf, pos, field.length, StandardCharsets.ISO_8859_1).trim();
			pos += field.length;
			data.add(decode(field, text));
		}
		return data;
	}

	private Object decode(DBFHeader.Field field, String text) throws IOException
	{
		switch (field.type)
		{
			case 'N':
			case 'F':
				if (text.isEmpty() || text.startsWith("*"))
				{
					return null;
				}
				return Double.valueOf(text);
			case 'L':
				if (text.isEmpty() || text.equals("?"))
				{
					return null;
				}
				return Boolean.valueOf("TtYy".indexOf(text.charAt(0)) >= 0);
			case 'M':
				if (text.isEmpty())
				{
					return null;
				}
				return readMemo(Integer.parseInt(text));
			default:
				return text;
		}
	}

	private void writeRow(DBFHeader header, int row, Vector data) throws IOException
	{
		byte[] buf = new byte[header.getRecordLength()];
		Arrays.fill(buf, (byte)' ');
		int pos = 1;
		for (int i = 0; i < header.getFieldCount(); i++)
		{
			DBFHeader.Field field = header.getField(i);
			Object value = i < data.size() ? data.get(i) : null;
			byte[] bytes = encode(field, value).getBytes(StandardCharsets.ISO_8859_1);
			System.arraycopy(bytes, 0, buf, pos, Math.min(bytes.length, field.length));
			pos += field.length;
		}
		RandomAccessFile raf = table();
		raf.seek(header.getHeaderLength() + (long)row * buf.length);
		raf.write(buf);
	}

	/**
	 * The text of a field: numbers right aligned with the column's decimals (stars when too wide),
	 * logicals T or F, memo columns the number of the memo block written.
	 */
	private String encode(DBFHeader.Field field, Object value) throws IOException
	{
		if (value == null)
		{
			return "";
		}
		switch (field.type)
		{
			case 'N':
			case 'F':
			{
				double number = value instanceof Number ? ((Number)value).doubleValue() : Double.parseDouble(value.toString().trim());
				String text = field.decimals == 0 ? Long.toString(Math.round(number))
					: String.format(Locale.US, "%." + field.decimals + "f", number);
				if (text.length() > field.length)
				{
					char[] stars = new char[field.length];
					Arrays.fill(stars, '*');
					return new String(stars);
				}
				return pad(text, field.length);
			}
			case 'L':
				return Boolean.TRUE.equals(value) || "TtYy".indexOf(value.toString().isEmpty() ? ' ' : value.toString().charAt(0)) >= 0 ? "T" : "F";
			case 'M':
			{
				String text = toMemoText(value);
				return text == null ? "" : pad(Integer.toString(writeMemo(text)), field.length);
			}
			default:
				return value.toString();
		}
	}

	private static String pad(String text, int length)
	{
		StringBuilder buf = new StringBuilder();
		for (int i = text.length(); i < length; i++)
		{
			buf.append(' ');
		}
		return buf.append(text).toString();
	}

	/**
	 * Text as it is; any other object in its ASCII serialized form.
	 */
	protected String toMemoText(Object value)
	{
		if (value instanceof String)
		{
			return (String)value;
		}
		StringWriter text = new StringWriter();
		try
		{
			BufferedWriter writer = new BufferedWriter(text);
			AsciiSerializer serializer = new AsciiSerializer(writer);
			serializer.serializeObject(value);
			writer.flush();
		}
		catch (Exception e)
		{
			System.out.println("DbfFile: failed to serialize " + value + " " + e);
			return null;
		}
		return text.toString();
	}

	/**
	 * Appends memo text at the next free block, ended by two 0x1A bytes, and returns its block.
	 */
	private int writeMemo(String text) throws IOException
	{
		RandomAccessFile memo = memo(true);
		byte[] head = new byte[4];
		memo.seek(0);
		memo.readFully(head);
		int block = DBFHeader.getInt(head, 0);
		byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
		int blocks = (bytes.length + 2 + MEMO_BLOCK - 1) / MEMO_BLOCK;
		byte[] buf = new byte[blocks * MEMO_BLOCK];
		System.arraycopy(bytes, 0, buf, 0, bytes.length);
		buf[bytes.length] = EOF_MARK;
		buf[bytes.length + 1] = EOF_MARK;
		memo.seek((long)block * MEMO_BLOCK);
		memo.write(buf);
		DBFHeader.putInt(head, 0, block + blocks);
		memo.seek(0);
		memo.write(head);
		return block;
	}

	private String readMemo(int block) throws IOException
	{
		RandomAccessFile memo = memo(false);
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buf = new byte[MEMO_BLOCK];
		memo.seek((long)block * MEMO_BLOCK);
		int n;
		while ((n = memo.read(buf)) > 0)
		{
			for (int i = 0; i < n; i++)
			{
				if (buf[i] == EOF_MARK)
				{
					return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
				}
				bytes.write(buf[i]);
			}
		}
		return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
	}
}
