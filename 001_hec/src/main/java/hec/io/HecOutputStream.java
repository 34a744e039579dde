/*
 * Writes log output to a file, appending, and can move to another file while in use. Every method
 * locks the stream, so a write never happens while _out is being swapped.
 */
package hec.io;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * An output stream to a log file that can be switched to another file while it is in use.
 */
public class HecOutputStream extends OutputStream
{
	private OutputStream _out;

	public HecOutputStream(File file) throws IOException
	{
		_out = new FileOutputStream(file, true);
	}

	/**
	 * Closes the current file and goes on in the file named.
	 */
	public synchronized void setFileName(String fileName) throws IOException
	{
		OutputStream old = _out;
		// The new file is opened before the old one is closed, so if opening fails the exception
		// leaves the old stream in place and still in use.
		_out = new FileOutputStream(fileName, true);
		old.close();
	}

	public synchronized void write(int b) throws IOException
	{
		_out.write(b);
	}

	public synchronized void write(byte[] b, int off, int len) throws IOException
	{
		_out.write(b, off, len);
	}

	public synchronized void flush() throws IOException
	{
		_out.flush();
	}

	public synchronized void close() throws IOException
	{
		_out.close();
	}
}
