/*
 * Writes log lines to a HecFile's BufferedWriter, flushing after each line so the file holds every
 * message written so far. Only printMessage filters by level; warnings and errors are always
 * written. After close, or when the file gave no writer, every print call does nothing.
 */
package hec.io;

import java.io.BufferedWriter;
import java.io.IOException;

/**
 * A plain text log file: messages are written a line each, warnings and errors marked as
 * such; messages above the log level are left out.
 */
public class TextLogFile
{
	private BufferedWriter _writer;
	private int _logLevel;

	/**
	 * @param logLevel the highest level of the messages written
	 */
	public TextLogFile(HecFile file, int logLevel)
	{
		_writer = file.getBufferedWriter();
		_logLevel = logLevel;
	}

	private void write(String line)
	{
		if (_writer == null)
		{
			return;
		}
		try
		{
			_writer.write(line);
			_writer.newLine();
			_writer.flush();
		}
		catch (IOException e)
		{
			System.out.println("TextLogFile: " + e);
		}
	}

	public void printMessage(int level, String message)
	{
		// Levels at or below the limit are written. With log level 2, levels 0 to 2 are written
		// and level 3 is dropped.
		if (level <= _logLevel)
		{
			write(message);
		}
	}

	public void printWarningMessage(String message)
	{
		write("WARNING: " + message);
	}

	public void printErrorMessage(String message)
	{
		write("ERROR: " + message);
	}

	public void close()
	{
		if (_writer != null)
		{
			try
			{
				_writer.close();
			}
			catch (IOException e)
			{
				System.out.println("TextLogFile: " + e);
			}
			// Cleared so that later writes and a second close are skipped.
			_writer = null;
		}
	}
}
