/*
 * Stand-in for the application framework's file opener: opens and creates the files an
 * application works on, locally or through its server, and hands them back as identifiers
 * whose file gives access to the content.
 */
package hec.appInterface;

import hec.io.Identifier;

public interface FileOpener
{
	/**
	 * Opens the file id names.
	 *
	 * @param create whether a file that does not exist yet is created
	 * @return the opened file, or null if it could not be opened
	 */
	Identifier openFile(Identifier id, boolean create);

	/**
	 * Creates the file id names.
	 *
	 * @return the new file, or null if it could not be created (for example because it exists)
	 */
	Identifier createFile(Identifier id);
}
