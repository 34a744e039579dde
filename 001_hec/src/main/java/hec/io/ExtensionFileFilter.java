package hec.io;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;

/**
 * Implementation of java.io.FileFilter that accepts directories and files
 * whose names end in certain extensions.
 */
public class ExtensionFileFilter implements FileFilter {
	String[] extensions;

	public ExtensionFileFilter(String[] extensions) {
		this.extensions = extensions;
	}

	public boolean accept(File file) {
		// Directories always pass so populateFiles can descend into them.
		if (file.isDirectory()) {
			return true;
		}
		for (String extension : extensions) {
			// Case-sensitive suffix test with no dot added, so "txt" also accepts "footxt".
			if (file.getName().endsWith(extension)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Recursively adds to files every non-directory file below file
	 * which passes the file filter.
	 */
	public static void populateFiles(File file, ArrayList<File> files, FileFilter filter) {
		File[] listed = file.listFiles(filter);
		if (listed == null)
			return;
		for (File f : listed) {
			if (f.isDirectory())
				populateFiles(f, files, filter);
			else
				files.add(f);
		}
	}
}
