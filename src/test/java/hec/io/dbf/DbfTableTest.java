package hec.io.dbf;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.io.Serializable;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Vector;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Issue 6: rows of reservoir operations kept in a DBF table, in the sequence the program runs on it:
 * create, append, update, query, delete and pack, each step reopening the table by its path.
 */
class DbfTableTest
{
	/** A row with its id in the first field; keyed rows replace the row of that id. */
	private static DbfRecord row(boolean keyed, Integer id, String name, String description, String object)
	{
		Vector fields = new Vector(Arrays.asList(id, name, description, object));
		return keyed ? new DbfRecord(id, fields) : new DbfRecord(fields);
	}

	private static DbfResultSet write(String path, DbfRecord record)
	{
		DbfRecordSet records = new AsciiSerializableDbfHeader().buildDbfRecordSet();
		records.add(record);
		return new DbfFile(path).writeRecords(records);
	}

	@Test
	void operationRowsAreWrittenUpdatedDeletedAndPacked(@TempDir Path dir) throws Exception
	{
		String path = dir.resolve("net-resop.dbf").toString();
		DbfFile created = new DbfFile(path);
		assertFalse(created.exists());
		AsciiSerializableDbfHeader header = new AsciiSerializableDbfHeader();
		assertTrue(created.createDbfFile(header, header.getTag4infoContainer()));
		created.close();

		// appended, and id 5 is not in the table yet so it is appended too
		assertNotNull(write(path, row(false, 2, "Flood Op", "winter", "op 2 text")));
		assertEquals(1, write(path, row(true, 5, "Summer Op", "pool", "op 5 text")).get(0).getRecordNumber());
		// id 2 is there: its row is replaced
		assertEquals(0, write(path, row(true, 2, "Flood Op B", "spring", "op 2 text, edited")).get(0).getRecordNumber());

		DbfFile table = new DbfFile(path);
		assertEquals(2, table.getHeader().getNumRecords());
		DbfRecordSet all = table.queryRecords(header.buildDbfRecordIdQuery());
		assertEquals(2, all.size());
		assertEquals(Arrays.asList(2.0, "Flood Op B", "spring", "op 2 text, edited"), all.get(0).getData());
		DbfRecordSet byName = table.queryRecords(header.buildDbfRecordNameQuery(new String[] { "summer op" }));
		assertEquals(5.0, byName.get(0).getData().get(0));
		table.close();

		assertEquals(1, new DbfFile(path).deleteRecords(header.buildDbfRecordIndexSet(new Serializable[] { 2 })).size());
		DbfFile deleted = new DbfFile(path);
		assertEquals(1, deleted.queryRecords(header.buildDbfRecordIdQuery()).size());
		// a deleted row stays in the file until the pack
		assertEquals(2, deleted.getHeader().getNumRecords());
		long before = new File(path).length();
		assertTrue(deleted.pack());
		deleted.close();

		DbfFile packed = new DbfFile(path);
		assertEquals(1, packed.getHeader().getNumRecords());
		assertTrue(new File(path).length() < before);
		assertEquals(Arrays.asList(5.0, "Summer Op", "pool", "op 5 text"), packed.queryRecords(header.buildDbfRecordIdQuery()).get(0).getData());
		packed.close();
	}
}
