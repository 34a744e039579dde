/*
 * Part of the stand-in for the hec library's record store (hec.heclib.dss): one store file on local
 * disk. The file holds the records written to it by pathname; it is read when first used or when it
 * changed on disk, and rewritten whole (through a temporary file) after each change.
 */
package hec.heclib.dss;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.List;

class RecordFile
{
	private static final String MAGIC = "HEC record store 1";
	private static final Hashtable<String, RecordFile> _open = new Hashtable<String, RecordFile>();

	private final File _file;
	/** upper-case key -> record */
	private LinkedHashMap<String, StoredRecord> _records = new LinkedHashMap<String, StoredRecord>();
	private long _loadedModified = -1;
	private long _loadedLength = -1;

	/**
	 * A record as kept in the file: its pathname as written and its contents.
	 */
	static class StoredRecord implements Serializable
	{
		static final long serialVersionUID = 1L;

		String pathname;
		Serializable data;
		long lastWritten;

		StoredRecord(String pathname, Serializable data)
		{
			this.pathname = pathname;
			this.data = data;
			this.lastWritten = System.currentTimeMillis();
		}
	}

	private RecordFile(File file)
	{
		_file = file;
	}

	/**
	 * The store of a file name (one object per file in this program).
	 */
	static RecordFile get(String fileName)
	{
		if (fileName == null || fileName.trim().length() == 0)
		{
			return null;
		}
		File file = new File(fileName.trim());
		String key;
		try
		{
			key = file.getCanonicalPath();
		}
		catch (IOException ex)
		{
			key = file.getAbsolutePath();
		}
		synchronized (_open)
		{
			RecordFile rf = _open.get(key);
			if (rf == null)
			{
				rf = new RecordFile(new File(key));
				_open.put(key, rf);
			}
			return rf;
		}
	}

	File getFile()
	{
		return _file;
	}

	boolean exists()
	{
		return _file.exists();
	}

	/**
	 * Reads the file again when it changed on disk since it was last read.
	 */
	@SuppressWarnings("unchecked")
	private void refresh() throws IOException
	{
		if (!_file.exists())
		{
			if (_loadedModified != -1)
			{
				_records = new LinkedHashMap<String, StoredRecord>();
				_loadedModified = -1;
				_loadedLength = -1;
			}
			return;
		}
		if (_file.lastModified() == _loadedModified && _file.length() == _loadedLength)
		{
			return;
		}
		if (_file.length() == 0)
		{
			_records = new LinkedHashMap<String, StoredRecord>();
		}
		else
		{
			ObjectInputStream in = new ObjectInputStream(new BufferedInputStream(new FileInputStream(_file)));
			try
			{
				Object magic = in.readObject();
				if (!MAGIC.equals(magic))
				{
					throw new IOException(_file + " is not a record store file");
				}
				_records = (LinkedHashMap<String, StoredRecord>) in.readObject();
			}
			catch (ClassNotFoundException ex)
			{
				throw new IOException("unreadable record in " + _file + ": " + ex.getMessage());
			}
			finally
			{
				in.close();
			}
		}
		_loadedModified = _file.lastModified();
		_loadedLength = _file.length();
	}

	private void save() throws IOException
	{
		File dir = _file.getAbsoluteFile().getParentFile();
		if (dir != null && !dir.exists())
		{
			dir.mkdirs();
		}
		File tmp = new File(_file.getPath() + ".tmp");
		ObjectOutputStream out = new ObjectOutputStream(new BufferedOutputStream(new FileOutputStream(tmp)));
		try
		{
			out.writeObject(MAGIC);
			out.writeObject(_records);
		}
		finally
		{
			out.close();
		}
		Files.move(tmp.toPath(), _file.toPath(), StandardCopyOption.REPLACE_EXISTING);
		_loadedModified = _file.lastModified();
		_loadedLength = _file.length();
	}

	synchronized StoredRecord read(String key) throws IOException
	{
		refresh();
		return _records.get(key.toUpperCase());
	}

	synchronized void write(String key, String pathname, Serializable data) throws IOException
	{
		refresh();
		_records.put(key.toUpperCase(), new StoredRecord(pathname, data));
		save();
	}

	synchronized boolean delete(String key) throws IOException
	{
		refresh();
		boolean removed = _records.remove(key.toUpperCase()) != null;
		if (removed)
		{
			save();
		}
		return removed;
	}

	/**
	 * The records in the order they were first written.
	 */
	synchronized List<StoredRecord> records() throws IOException
	{
		refresh();
		return new ArrayList<StoredRecord>(_records.values());
	}

	/**
	 * Creates the file, empty, when it does not exist.
	 */
	synchronized void create() throws IOException
	{
		refresh();
		if (!_file.exists())
		{
			save();
		}
	}
}
