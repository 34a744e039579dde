/*
 * Holds a file path with both slash kinds turned into this machine's separator and resolved to an
 * absolute path once, when it is built.
 */
package hec.io;

import java.io.File;
import java.io.Serializable;

/**
 * The path of a file, made absolute and with the separators of this machine.
 */
public class FilePath implements Serializable
{
	private static final long serialVersionUID = 1L;

	private String _path;

	public FilePath(String path)
	{
		// A relative path is resolved against the working folder the program runs in, at
		// construction time.
		_path = new File(path.replace('\\', File.separatorChar).replace('/', File.separatorChar)).getAbsolutePath();
	}

	public String getPath()
	{
		return _path;
	}

	public String toString()
	{
		return _path;
	}
}
