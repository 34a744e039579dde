package hec.io.dbf;

import java.io.Serializable;
import java.util.Vector;

/**
 * Stands in for the dBase table library's result of a write or delete: the operation and the
 * records it changed.
 */
public class DbfResultSet implements Serializable
{
	protected String _operation;
	protected Vector<DbfRecord> _records = new Vector<DbfRecord>();

	public DbfResultSet(String operation)
	{
		_operation = operation;
	}

	void add(DbfRecord record)
	{
		_records.add(record);
	}

	public int size()
	{
		return _records.size();
	}

	public DbfRecord get(int index)
	{
		return _records.get(index);
	}

	public void printData()
	{
		System.out.println(_operation + ": " + _records.size() + " record(s)");
		for (DbfRecord record : _records)
		{
			record.printData();
		}
	}
}
