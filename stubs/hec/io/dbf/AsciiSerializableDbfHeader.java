package hec.io.dbf;

import java.io.Serializable;
import java.util.Vector;

/**
 * Stands in for the dBase table library's layout of a table of serialized objects: a numeric ID, a
 * NAME, a DESCRIPT and an OBJECT memo column that holds the object in ASCII serialized form. It
 * builds the record sets and queries that DbfFile reads and writes.
 */
public class AsciiSerializableDbfHeader extends DBFHeader
{
	public static final String ID = "ID";
	public static final String NAME = "NAME";
	public static final String DESCRIPTION = "DESCRIPT";
	public static final String OBJECT = "OBJECT";

	public AsciiSerializableDbfHeader()
	{
		super();
		addField(ID, 'N', 10, 0);
		addField(NAME, 'C', 64, 0);
		addField(DESCRIPTION, 'C', 128, 0);
		addField(OBJECT, 'M', 10, 0);
	}

	/**
	 * The index tags of the table: the record id first, which is the key of updates and deletes,
	 * then the name.
	 */
	public Vector<String> getTag4infoContainer()
	{
		Vector<String> tags = new Vector<String>();
		tags.add(ID);
		tags.add(NAME);
		return tags;
	}

	/**
	 * An empty set of records of this layout, to be filled and written.
	 */
	public DbfRecordSet buildDbfRecordSet()
	{
		return new DbfRecordSet(this);
	}

	/**
	 * A query for every record.
	 */
	public DbfRecordSet buildDbfRecordIdQuery()
	{
		return new DbfRecordSet(this, ID, null);
	}

	/**
	 * A query for the records with these ids.
	 */
	public DbfRecordSet buildDbfRecordIdQuery(Integer[] ids)
	{
		return new DbfRecordSet(this, ID, ids);
	}

	/**
	 * A query for the records with these names; names match without regard to case.
	 */
	public DbfRecordSet buildDbfRecordNameQuery(String[] names)
	{
		return new DbfRecordSet(this, NAME, names);
	}

	/**
	 * The set of record ids to delete.
	 */
	public DbfRecordSet buildDbfRecordIndexSet(Serializable[] ids)
	{
		return new DbfRecordSet(this, ID, ids);
	}
}
