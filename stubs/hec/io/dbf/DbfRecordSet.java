package hec.io.dbf;

import java.io.Serializable;
import java.util.Vector;

/**
 * Stands in for the dBase table library's record set: records of one table layout. A set built as a
 * query also names the key column and the key values to match; no key values match every record.
 */
public class DbfRecordSet implements Serializable
{
	protected DBFHeader _header;
	protected String _keyField;
	protected Serializable[] _keys;
	protected Vector<DbfRecord> _records = new Vector<DbfRecord>();

	public DbfRecordSet(DBFHeader header)
	{
		this(header, null, null);
	}

	public DbfRecordSet(DBFHeader header, String keyField, Serializable[] keys)
	{
		_header = header;
		_keyField = keyField;
		_keys = keys;
	}

	public DBFHeader getHeader()
	{
		return _header;
	}

	public String getKeyField()
	{
		return _keyField;
	}

	public Serializable[] getKeys()
	{
		return _keys;
	}

	public void add(DbfRecord record)
	{
		_records.add(record);
	}

	/**
	 * The record at index, or null past the end.
	 */
	public DbfRecord get(int index)
	{
		if (index < 0 || index >= _records.size())
		{
			return null;
		}
		return _records.get(index);
	}

	public int size()
	{
		return _records.size();
	}

	public void printData()
	{
		System.out.println(_records.size() + " record(s)");
		for (DbfRecord record : _records)
		{
			record.printData();
		}
	}
}
