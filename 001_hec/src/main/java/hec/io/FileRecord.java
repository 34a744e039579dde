/*
 * Stores a file's last-seen modification time and the listeners for that file. Listeners are held
 * through weak references, so one that nothing else refers to can be garbage-collected.
 */
package hec.io;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

class FileRecord
{
    private long modTime;
    List listeners;

    public FileRecord( FileListener listener, long modTime)
    {
        this.listeners = new ArrayList();
        this.modTime = modTime;
        listeners.add( new WeakReference( listener));
    }

    public void setModTime( long modTime)
    {
        this.modTime = modTime;
    }

    public long getModTime()
    {
        return modTime;
    }
}
