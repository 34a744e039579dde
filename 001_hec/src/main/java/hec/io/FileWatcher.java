package hec.io;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Timer;

/** monitors a list of files for the last modify date being changed
and notifies the listeners */
public class FileWatcher
{
    private Timer timer;
    private Map files = new HashMap();
    public FileWatcher( long pollTimeInMillis)
    {
        // A daemon timer, so watching never keeps the JVM alive; the first check runs at once,
        // then every pollTimeInMillis.
        timer = new Timer( true);
        timer.schedule( new FileChangeChecker( this), 0, pollTimeInMillis);
    }

    public void stop()
    {
        timer.cancel();
    }

    public void addFile( File file, FileListener listener)
    {
        FileRecord record = ( FileRecord)files.get( file);
        if( record == null)
        {
            long date;
            if( file.exists())
            {
                date = file.lastModified();
            }
            else
            {
                // -1 records that the file did not exist when it was added.
                date = -1;
            }
            // First listener for this file; later ones are appended to the same record.
            record = new FileRecord( listener, date);
            synchronized( files)
            {
                files.put( file,record);
            }
        }
        else
        {
            // Listeners are held weakly, so one with no other strong reference may be collected
            // and stop being notified.
            WeakReference ref = new WeakReference ( listener);
            record.listeners.add( ref);
        }
    }

    public void updateLastModified( File file, long modTime)
    {
        FileRecord record = ( FileRecord)files.get( file);
        if( record != null)
        {
            record.setModTime( modTime);
        }
    }
	
    public void removeFile( File file)
    {
        synchronized( files)
        {
            files.remove( file);
        }
    }
	
	/**
	 * Indicates whether the file exists in the collection of objects being watched.
	 */
    public boolean contains( File file)
    {
        return files.containsKey( file);
    }

	/**
	 * Remove the listener from the list of FileListener objects being
	 * notified of file changes. If the listener is the last listener
	 * in the list of listeners the file itself will also be removed
	 * from the list of files being watched.
	 */
    public void removeListener( File file, FileListener listener)
    {
        FileRecord record = ( FileRecord)files.get( file);
        if( record == null)
        {
            return;
        }
        Iterator i = record.listeners.iterator();
        for(; i.hasNext();)
        {
            WeakReference wrl = ( WeakReference)i.next();
            // Matches by identity and removes only the first entry for that listener.
            if( wrl.get() == listener)
            {
                i.remove();
                break;
            }
        }
        if( record.listeners.size() == 0)
        {
            synchronized( files)
            {
                files.remove( file);
            }
        }

    }

    public static void main( String [] args)
    {
        FileWatcher fw = new FileWatcher( 1000);
        fw.addFile( new File( "/dev/apps/bob"), new PrintingFileListener( null));
        fw.addFile( new File( "/dev/apps/foo"), new PrintingFileListener( null));
        fw.addFile( new File( "/dev/apps/"), new PrintingFileListener( null));

        // Keeps main running, since the timer thread is a daemon.
        while( true)
        {
        }
    }

    // accessors used by FileChangeChecker
    static Map getFiles( FileWatcher watcher)
    {
        return watcher.files;
    }

    static Timer getTimer( FileWatcher watcher)
    {
        return watcher.timer;
    }
}
