package hec.io.dbf;

import hec.io.Identifier;

/**
 * Stands in for the dBase table library's identifier: a path that the file manager opens as a
 * DbfFile.
 */
public class DbfIdentifier extends Identifier
{
	public DbfIdentifier(String path)
	{
		super(path);
		setClassName(DbfFile.class.getName());
	}
}
