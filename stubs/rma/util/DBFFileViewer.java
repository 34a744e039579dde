/*
 * Stand-in for rma.util.DBFFileViewer of the outside rma utility library: a window showing the
 * records of a table file, whose record texts an edit dialog saves back by record number.
 */
package rma.util;

import java.util.Map;
import java.util.TreeMap;

import javax.swing.JFrame;

public class DBFFileViewer extends JFrame
{
	private final Map<Double, String> _records = new TreeMap<Double, String>();

	public DBFFileViewer()
	{
	}

	/**
	 * Stores the text as the record's contents, replacing what it held.
	 */
	public void saveRecord(double record, String text)
	{
		_records.put(Double.valueOf(record), text);
	}
}
