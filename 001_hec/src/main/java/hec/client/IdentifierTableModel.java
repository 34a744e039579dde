/*
 * Shows a Vector of Identifiers as a read-only table with one, two or three columns: name,
 * description and file name. The Vector is held, not copied, so a caller that changes it in place
 * must fire a table event itself, as ManagerChooserPanel does.
 */
package hec.client;

import java.util.Vector;

import javax.swing.table.AbstractTableModel;

import hec.io.Identifier;

/**
 * A read-only table of identifiers (of managers or files): their name, their description and,
 * when asked for, the name of their file.
 */
public class IdentifierTableModel extends AbstractTableModel
{
	private static final String[] COLUMN_NAMES = { "Name", "Description", "File" };

	private final Vector _identifiers;
	private final int _columnCount;

	/**
	 * @param identifiers the Identifiers listed
	 * @param columns 1 for the name alone, 2 with the description, 3 with the file name too
	 */
	public IdentifierTableModel(Vector identifiers, int columns)
	{
		_identifiers = identifiers == null ? new Vector() : identifiers;
		// Clamps the column count to 1 to 3, so 0 gives one column and 5 gives three, and
		// getColumnName never indexes past COLUMN_NAMES.
		_columnCount = Math.max(1, Math.min(COLUMN_NAMES.length, columns));
	}

	@Override
	public int getRowCount()
	{
		return _identifiers.size();
	}

	@Override
	public int getColumnCount()
	{
		return _columnCount;
	}

	@Override
	public String getColumnName(int column)
	{
		return COLUMN_NAMES[column];
	}

	/**
	 * @return the identifier of the row
	 */
	public Identifier getIdentifier(int row)
	{
		return (Identifier)_identifiers.get(row);
	}

	@Override
	public Object getValueAt(int row, int column)
	{
		Identifier id = getIdentifier(row);
		switch (column)
		{
			case 0:
				return id.getName();
			case 1:
				return id.getDescription();
			default:
				String path = id.getPath();
				if (path == null)
				{
					return "";
				}
				// Keeps the text after the last forward or back slash, so "C:\data/a.mgr" gives
				// "a.mgr". With no slash, lastIndexOf gives -1 and the whole path is kept.
				int slash = Math.max(path.lastIndexOf('/'), path.lastIndexOf('\\'));
				return path.substring(slash + 1);
		}
	}
}
