/*
 * Part of the stand-in for the hec library's record store (hec.heclib.dss): one store file on local
 * disk. The file is a log: after its header (a mark and the file's id) each write adds an entry, the
 * length of the entry and then the entry (the record's key, its pathname and its contents; no
 * contents for a deleted record), so a write costs only the record written. The latest entry of a
 * key is the record. Entries added by another program are read when the file grew; a file rewritten
 * since (new id) is read again whole. When more than half of the file is old entries it is rewritten
 * with the live records only.
 */
package hec.heclib.dss;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.RandomAccessFile;
import java.io.Serializable;
import java.nio.channels.FileLock;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.List;

class RecordFile
{
	private static final String MAGIC = "DSS record store 2";
	private static final long COMPACT_MIN_BYTES = 1L << 20;
	private static final Hashtable<String, RecordFile> _open = new Hashtable<String, RecordFile>();

	private final File _file;
	/** upper-case key -> record */
	private LinkedHashMap<String, StoredRecord> _records = new LinkedHashMap<String, StoredRecord>();
	/** the id in the header of the file as last read, 0 before */
	private long _fileId;
	/** where the entries not read yet begin */
	private long _readTo;
	/** bytes of entries that a later entry replaced */
	private long _deadBytes;

	/**
	 * A record as kept in the file: its pathname as written and its contents.
	 */
	static class StoredRecord implements Serializable
	{
		static final long serialVersionUID = 1L;

		String key;
		String pathname;
		Serializable data;
		transient long size;

		StoredRecord(String key, String pathname, Serializable data)
		{
			this.key = key;
			this.pathname = pathname;
			this.data = data;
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

	/**
	 * Reads what was added to the file since it was last read (all of it when it is new to us or
	 * was rewritten).
	 */
	private void refresh() throws IOException
	{
		if (!_file.exists() || _file.length() == 0)
		{
			clear();
			return;
		}
		RandomAccessFile raf = new RandomAccessFile(_file, "r");
		try
		{
			// A DSS file written by the hec library has its own binary layout and does not begin
			// with this mark. It therefore fails here with an IOException instead of being read as
			// the library would read it.
			String magic = raf.readUTF();
			if (!MAGIC.equals(magic))
			{
				throw new IOException(_file + " is not a record store file");
			}
			long id = raf.readLong();
			if (id != _fileId || raf.length() < _readTo)
			{
				clear();
				_fileId = id;
				_readTo = raf.getFilePointer();
			}
			if (raf.length() == _readTo)
			{
				return;
			}
			raf.seek(_readTo);
			while (true)
			{
				long start = raf.getFilePointer();
				int length;
				byte[] bytes;
				try
				{
					length = raf.readInt();
					bytes = new byte[length];
					raf.readFully(bytes);
				}
				catch (EOFException ex)
				{
					// an entry still being written by another program is read next time
					raf.seek(start);
					break;
				}
				StoredRecord r = decode(bytes);
				r.size = raf.getFilePointer() - start;
				StoredRecord old = r.data == null ? _records.remove(r.key) : _records.put(r.key, r);
				if (old != null)
				{
					_deadBytes += old.size;
				}
				if (r.data == null)
				{
					_deadBytes += r.size;
				}
			}
			_readTo = raf.getFilePointer();
		}
		finally
		{
			raf.close();
		}
	}

	private void clear()
	{
		_records = new LinkedHashMap<String, StoredRecord>();
		_fileId = 0;
		_readTo = 0;
		_deadBytes = 0;
	}

	private static StoredRecord decode(byte[] bytes) throws IOException
	{
		ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes));
		try
		{
			return (StoredRecord) in.readObject();
		}
		catch (ClassNotFoundException ex)
		{
			throw new IOException("unreadable record: " + ex.getMessage());
		}
		finally
		{
			in.close();
		}
	}

	private static byte[] encode(StoredRecord r) throws IOException
	{
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ObjectOutputStream out = new ObjectOutputStream(bytes);
		out.writeObject(r);
		out.close();
		return bytes.toByteArray();
	}

	private static void writeHeader(DataOutputStream out) throws IOException
	{
		out.writeUTF(MAGIC);
		out.writeLong(System.nanoTime() ^ System.currentTimeMillis() << 20 | 1L);
	}

	/**
	 * Adds an entry to the end of the file (making the file when there is none).
	 */
	private void append(StoredRecord r) throws IOException
	{
		File dir = _file.getAbsoluteFile().getParentFile();
		if (dir != null && !dir.exists())
		{
			dir.mkdirs();
		}
		byte[] bytes = encode(r);
		RandomAccessFile raf = new RandomAccessFile(_file, "rw");
		try
		{
			FileLock lock = raf.getChannel().lock();
			try
			{
				if (raf.length() == 0)
				{
					ByteArrayOutputStream header = new ByteArrayOutputStream();
					writeHeader(new DataOutputStream(header));
					raf.write(header.toByteArray());
				}
				raf.seek(raf.length());
				raf.writeInt(bytes.length);
				raf.write(bytes);
			}
			finally
			{
				lock.release();
			}
		}
		finally
		{
			raf.close();
		}
		refresh();
	}

	/**
	 * Rewrites the file with the live records only, when most of it is old entries.
	 */
	private void compactIfWasteful() throws IOException
	{
		if (_deadBytes < COMPACT_MIN_BYTES || _deadBytes * 2 < _file.length())
		{
			return;
		}
		RandomAccessFile held = new RandomAccessFile(_file, "rw");
		try
		{
			FileLock lock = held.getChannel().lock();
			try
			{
				refresh();
				File tmp = new File(_file.getPath() + ".tmp");
				DataOutputStream out = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(tmp)));
				try
				{
					writeHeader(out);
					for (StoredRecord r : _records.values())
					{
						byte[] bytes = encode(r);
						out.writeInt(bytes.length);
						out.write(bytes);
					}
				}
				finally
				{
					out.close();
				}
				Files.move(tmp.toPath(), _file.toPath(), StandardCopyOption.REPLACE_EXISTING);
			}
			finally
			{
				lock.release();
			}
		}
		finally
		{
			held.close();
		}
		clear();
		refresh();
	}

	synchronized StoredRecord read(String key) throws IOException
	{
		refresh();
		return _records.get(key.toUpperCase());
	}

	synchronized void write(String key, String pathname, Serializable data) throws IOException
	{
		refresh();
		append(new StoredRecord(key.toUpperCase(), pathname, data));
		compactIfWasteful();
	}

	synchronized boolean delete(String key) throws IOException
	{
		refresh();
		if (!_records.containsKey(key.toUpperCase()))
		{
			return false;
		}
		append(new StoredRecord(key.toUpperCase(), null, null));
		compactIfWasteful();
		return true;
	}

	/**
	 * The records in the order they were first written.
	 */
	synchronized List<StoredRecord> records() throws IOException
	{
		refresh();
		return new ArrayList<StoredRecord>(_records.values());
	}
}
