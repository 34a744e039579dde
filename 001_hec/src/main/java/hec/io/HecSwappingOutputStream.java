/*
 * Captures System.out into a size-capped log file, moving to the next name in a fixed ring of
 * names once the file grows past the limit. getOutputStream creates the single static instance.
 * Its constructor redirects System.out to a PrintStream over it, deletes any old log at the base
 * name, builds the name ring and then opens the file. Each write checks the current file's length
 * on disk, rotates if needed, writes to the file and, when enabled, copies the bytes to the
 * process's original standard output. close clears the instance so the next getOutputStream builds
 * a new one.
 */
package hec.io;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.rmi.RMISecurityException;

import rma.util.RMAIO;

/**
 * A class to allow you to output to a log file but to swap log files and wrap
 * your log contents around if needed.
 *
 * The settings can be given via the command line -Dlogfile.name=/tmp/jre.out
 * -Dlogfile.count=2 -Dlogfile.size=51200 -Dlogfile.print=true
 */
public class HecSwappingOutputStream extends OutputStream {

    /**
     * Stream for the log file now being written; swap2 replaces it and closes the old one only
     * after its successor has opened.
     */
    FileOutputStream currentStream;
    /**
     * Stream on FileDescriptor.out, the process's original standard output, so mirrored bytes
     * bypass the redirected System.out and do not loop back into this stream.
     */
    FileOutputStream consoleStream;
    /**
     * The file being written; shouldRotate measures its length on disk, which tracks writes
     * because currentStream is an unbuffered FileOutputStream.
     */
    File logFile;
    protected String[] _logFileNames;
    protected String _logFileName2;
    /**
     * Rotation threshold in bytes; 0 disables rotation and limits the ring to one name.
     */
    protected long _logFileSize;
    /**
     * Set by the first getOutputStream call and cleared by close; later calls return it unchanged
     * whatever arguments they pass.
     */
    static HecSwappingOutputStream instance;

    /**
     * When true, every write is copied to consoleStream after the file write.
     */
    boolean alsoWriteToConsole;

    /**
     * The index of the current log file name.
     */
    protected int _currentLogFileName;

    /**
     *
     * @return The HecSwappingOutputStream instance
     * @throws IOException if an IOException is encountered
     */
    public static HecSwappingOutputStream getOutputStream(String logFileName,
            int numFiles, int sizeOfEachFile, boolean alsoWriteToConsole)
            throws IOException {
        // Arguments matter only when no instance exists; the config line is printed before
        // construction, so it still reaches the console rather than the log.
        if (instance == null) {
            System.out.println("logfile name=" + logFileName
                    + " number=" + numFiles + " size=" + sizeOfEachFile
                    + " toConsole="
                    + alsoWriteToConsole);
            instance = new HecSwappingOutputStream(
                    logFileName,
                    numFiles,
                    sizeOfEachFile,
                    alsoWriteToConsole);
        }
        return instance;
    }

    /**
     *
     * @return the HecSwappingOutputStream instance
     * @throws IOException if an IOException is encountered
     */
    public static HecSwappingOutputStream getOutputStream() throws IOException {

        if (instance == null) {
            // Defaults give /tmp/jre.out with two files of 51200 bytes. The count and size are
            // parsed by RMAIO.parseInt with 2 and 51200 as fallbacks, and Boolean.getBoolean is
            // true only when logfile.print is set to true, ignoring case.
            String logFileName = System.getProperty("logfile.name", "/tmp/jre.out");
            String numFiles = System.getProperty("logfile.count", "2");
            String sizeOfEachFile = System.getProperty("logfile.size", "51200");
            return HecSwappingOutputStream.getOutputStream(logFileName,
                    RMAIO.parseInt(numFiles, 2),
                    RMAIO.parseInt(sizeOfEachFile, 51200),
                    Boolean.getBoolean("logfile.print"));
        }
        return instance;

    }

    /**
     * Sets the default limit of 50 * 1024 = 51200 bytes, which stays in force when the size passed
     * to setLogFileSize is negative.
     */
    private HecSwappingOutputStream() throws IOException {
        currentStream = null;
        consoleStream = null;
        logFile = null;
        _logFileSize = 50 * 1024;
    }

    private HecSwappingOutputStream(String logFileName, int numFiles,
            int sizeOfEachFile, boolean alsoWriteToConsole) throws IOException {

        this();
        PrintStream previousOut = System.out;
        try {
            this.logFile = new File(logFileName);
            // open() redirects System.out and deletes the old log before the file stream is
            // created here; a failure is printed and System.out restored, leaving currentStream null.
            open(numFiles, sizeOfEachFile, alsoWriteToConsole);
            this.currentStream = new FileOutputStream(this.logFile);
        } catch (Exception ex) {
            System.setOut(previousOut);
            System.err.println("HecSwappingOutputStream: "
                    + "error opening file " + logFileName + " error " + ex);
        }
    }

    private void open(int numFiles, int sizeOfEachFile, boolean alsoWriteToConsole) {
        try {
            try {
                // A failure here is only printed, leaving consoleStream null.
                consoleStream = new FileOutputStream(FileDescriptor.out);
            } catch (RMISecurityException se) {
                System.err.println("init:Caught RMISecurityException se " + se);
            } catch (Exception ex) {
                System.err.println("init:Error Creating file for System.out" + ex);
            }

            // From here on System.out goes through this stream, even before currentStream exists.
            PrintStream o = new PrintStream(this);
            try {
                System.setOut(o);
                if (!logFile.canWrite()) {
                    System.err.println("init(): Can't write to " + logFile.getAbsolutePath());
                }
            } catch (RMISecurityException es) {
                throw es;
            }

            try {
                if (logFile.exists()) {
                    logFile.delete();
                }
            } catch (RMISecurityException es) {
                throw es;
            }

            int numberOfFiles;
            try {
                setLogFileSize(sizeOfEachFile);
                String logFileName = logFile.getPath();
                // With rotation off only the base name is needed; otherwise numFiles names are
                // built, raised to at least 1 by buildLogFileNames.
                numberOfFiles = (_logFileSize == 0) ? 1 : numFiles;
                buildLogFileNames(logFileName, numberOfFiles);
                this.alsoWriteToConsole = alsoWriteToConsole;
            } catch (RMISecurityException se) {
                throw se;
            }
        } catch (RMISecurityException es) {
            throw es;
        }
    }

    /**
     *
     * @return the log file name
     */
    public String getLogFileName() {
        // Name at the current ring position; starts as the base name and moves with each rotation.
        return _logFileNames[_currentLogFileName];
    }

    @Override
    public void close() throws IOException {
        currentStream.close();
        consoleStream.close();
        instance = null;
    }

    /**
     * Checked before each write, so a file can pass the limit by one write. At 51190 bytes a
     * 100-byte write goes through (51190 is not over 51200), leaving 51290, and the next write
     * rotates.
     */
    private boolean shouldRotate() {
        try {
            if (_logFileSize == 0) {
                return false;
            } else if (logFile.length() > _logFileSize) {
                System.err.println("logFileSize is " + logFile.length()
                        + " Max is " + _logFileSize);
                return true;
            } else {
                return false;
            }
        } catch (RMISecurityException se) {
            throw se;
        }

    }

    /**
     * Moves to the next name, deletes any file already there and opens a fresh stream before
     * closing the old one, so a failed open leaves writing on the previous file. With two names,
     * /tmp/jre.out and /tmp/jre.out1, the index goes 0 to 1 to 0, each time wiping the older file.
     */
    private void swap2() {
        FileOutputStream previousStream = currentStream;
        File previousFile = logFile;
        int previousIndex = _currentLogFileName;
        try {
            advanceLogFileIndex();
            String logFileName = getLogFileName();
            try {
                logFile = new File(logFileName);
                if (logFile.exists()) {
                    this.logFile.delete();
                }
                this.currentStream = new FileOutputStream(logFile);
            } catch (Exception e) {
                throw e;
            }
            previousStream.close();
        } catch (Exception ex) {
            // The stream is unchanged only when the open failed, so the old file and index are put
            // back; if only closing the old stream failed, the new file is kept.
            if (this.currentStream == previousStream) {
                this.logFile = previousFile;
                this._currentLogFileName = previousIndex;
            }
            System.err.println("swap():"
                    + "Error swapping to other logfile "
                    + ex);
        }
        return;
    }

    private void advanceLogFileIndex() {
        // Wraps modulo the ring size; with one name the index stays 0, so rotation deletes and
        // restarts the same file.
        this._currentLogFileName = (this._currentLogFileName + 1) % this._logFileNames.length;
    }

    @Override
    public void write(byte[] buffer) throws IOException {
        try {
            if (this.shouldRotate()) {
                this.swap2();
            }
            this.currentStream.write(buffer);
            if (this.alsoWriteToConsole) {
                consoleStream.write(buffer);
            }
        } catch (IOException ex) {
            throw ex;
        }
    }

    @Override
    public void write(byte[] buffer, int offset, int count) throws IOException {
        try {
            if (this.shouldRotate()) {
                this.swap2();
            }
            this.currentStream.write(buffer, offset, count);
            this.currentStream.flush();
            if (this.alsoWriteToConsole) {
                consoleStream.write(buffer, offset, count);
            }
        } catch (IOException ex) {
            throw ex;
        }
    }

    @Override
    public void write(int oneByte) throws IOException {
        try {
            if (this.shouldRotate()) {
                this.swap2();
            }
            this.currentStream.write(oneByte);
            if (this.alsoWriteToConsole) {
                consoleStream.write(oneByte);
            }
        } catch (IOException ex) {
            throw ex;
        }
    }

    /**
     * Ring of names: index 0 is the base path and index i is the base path with i appended, for
     * example /tmp/jre.out, /tmp/jre.out1 and /tmp/jre.out2 for three files.
     */
    private void buildLogFileNames(String logFileName, int numberOfFiles) {
        if (numberOfFiles < 1) {
            numberOfFiles = 1;
        }
        _logFileNames = new String[numberOfFiles];
        _logFileNames[0] = logFileName;
        try {
            for (int i = 1; i < numberOfFiles; i++) {
                // The full log path is kept, so rotated files go to the original log's directory.
                _logFileNames[i] = logFileName + i;
            }
        } catch (RMISecurityException se) {
            throw se;
        }

        // Writing restarts at the base name once the names are built.
        _currentLogFileName = 0;
    }

    private void setLogFileSize(int logFileSize) {
        try {
            // Zero is accepted and turns rotation off; negative sizes are ignored.
            if (logFileSize > -1) {
                this._logFileSize = logFileSize;
            }
        } catch (RMISecurityException se) {
            throw se;
        }
    }
}
