package hec.io.dbf;

import java.io.Serializable;
import java.util.Vector;

/**
 * Stands in for the dBase table library's record: the field values of one row in column order. A
 * record made with an id replaces the row of that id when written; one made without is appended.
 */
public class DbfRecord implements Serializable
{
	protected Serializable _id;
	protected Vector _data;
	protected int _recordNumber = -1;

	public DbfRecord(Vector data)
	{
		this(null, data);
	}

	public DbfRecord(Serializable id, Vector data)
	{
		_id = id;
		_data = data == null ? new Vector() : data;
	}

	public Serializable getId()
	{
		return _id;
	}

	public Vector getData()
	{
		return _data;
	}

	void setRecordNumber(int recordNumber)
	{
		_recordNumber = recordNumber;
	}

	public void printData()
	{
		System.out.println(toString());
	}

	@Override
	public String toString()
	{
		StringBuilder buf = new StringBuilder("Record ");
		buf.append(_recordNumber + 1);
		for (int i = 0; i < _data.size(); i++)
		{
			buf.append(i == 0 ? ": " : " | ");
			buf.append(_data.get(i));
		}
		return buf.toString();
	}
}
