package hec.io;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TimerTask;

class FileChangeChecker extends TimerTask {
    FileChangeChecker( FileWatcher manager ) {
	this.manager = manager;
    }

    /**
     * The action to be performed by this timer task.
     */
    public void run() {
	Map files;
	// Copy under the map's lock so the disk checks below do not hold it.
	synchronized ( FileWatcher.getFiles(manager) ) {
	    files = new HashMap( FileWatcher.getFiles(manager) );
	}

	synchronized ( FileWatcher.getTimer(manager) ) {
	    Iterator iterator = files.keySet().iterator();
	    while ( iterator.hasNext() ) {
		File file = (File) iterator.next();
		// Look up the live map, because an entry may have been removed since the copy.
		FileRecord record = (FileRecord) FileWatcher.getFiles(manager).get(file);
		if ( record == null ) {
		    // it got removed since the above snapshot
		    iterator.remove();
		    continue;
		}

		long previousTime = record.getModTime();
		// A missing file reads as -1, and only a strictly later time notifies listeners.
		long thisTime = file.exists() ? file.lastModified() : -1L;
		if ( thisTime > previousTime ) {
		    // File changed or it is a new file...
		    record.setModTime( thisTime );
		    notifyListeners( record, file );
		}
	    }
	}
    }

    /**
     * Notify the listeners.
     * @param record the record holding the file's listeners
     * @param file that changed
     */
    private void notifyListeners( FileRecord record, File file ) {
	// Walk backwards so removing cleared references does not skip the next entry.
	for ( int i = record.listeners.size() - 1; i >= 0; i-- ) {
	    WeakReference ref = (WeakReference) record.listeners.get(i);
	    FileListener listener = (FileListener) ref.get();
	    if ( listener == null )
		record.listeners.remove(i);
	    else
		listener.fileChanged( file );
	}
    }

    final FileWatcher manager;
}
