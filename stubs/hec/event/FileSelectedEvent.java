/*
 * Stand-in for the hec library's hec.event.FileSelectedEvent: a file was chosen in a file field; it
 * carries the file's path.
 */
package hec.event;

import java.util.EventObject;

public class FileSelectedEvent extends EventObject
{
	static final long serialVersionUID = 1L;

	private final String _filePath;

	public FileSelectedEvent(Object source, String filePath)
	{
		super(source);
		_filePath = filePath;
	}
}
