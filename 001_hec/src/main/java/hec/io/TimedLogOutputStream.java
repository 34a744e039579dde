/*
 * Writes log output to files named by a TimedLogFileNamer from the current time, starting a new
 * file once the clock passes the point the namer gives for the next one. The constructor opens the
 * first file before it sets up the console streams. Each write then copies the bytes to standard
 * output when mirroring, checks the clock, reopens if the rotation time has passed, and writes to
 * the current PrintStream. Files open in append mode, so a name reused for the same period keeps
 * its earlier content.
 */
package hec.io;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.rmi.RMISecurityException;
import java.util.Date;

/**
 * A class to allow you to output to a log file with log file names based on a
 * custom time folding.
 *
 */
public class TimedLogOutputStream extends OutputStream {

    String basePath = null;
    String baseName = null;
    String timeInterval = null;
    boolean rotateByTime = true;
    boolean mirrorToConsole = false;
    /**
     * Epoch milliseconds after which rotateIfNeeded opens a new file; set from the namer whenever
     * a file opens.
     */
    long nextRotateTime = 0L;
    Date now = null;
    /**
     * Time of the latest check, and also the time openLogFile hands to the namer to pick the file
     * name.
     */
    long nowMillis = 0L;
    PrintStream currentStream = null;
    FileOutputStream consoleStream = null;
    PrintWriter errWriter = null;
    TimedLogFileNamer fileNamer;

    public TimedLogOutputStream(String basePath, String baseName,
            String timeInterval, boolean rotateByTime,
            boolean mirrorToConsole) {

        this.basePath = basePath;
        this.baseName = baseName;
        this.timeInterval = timeInterval;
        this.rotateByTime = rotateByTime;
        this.mirrorToConsole = mirrorToConsole;
        now = new Date();
        nowMillis = now.getTime();

        fileNamer = new TimedLogFileNamer(basePath, baseName, timeInterval,
                rotateByTime);

        currentStream = openLogFile();

        if (mirrorToConsole) {
            try {
                consoleStream = new FileOutputStream(FileDescriptor.out);
                // errWriter, used for openLogFile's messages on later rotations, is set only when
                // mirroring is on; otherwise those messages go to a new PrintWriter over
                // System.err.
                errWriter = new PrintWriter(new FileOutputStream(FileDescriptor.err));
                this.fileNamer.setOut(consoleStream);
            } catch (RMISecurityException se) {
                System.err
                        .println("init:Caught RMISecurityException se " + se);
            } catch (Exception ex) {
                System.err
                        .println("init:Error Creating file for System.out" + ex);
            }
        }

    }

    public void setTimeInterval(String timeInterval) {
        this.timeInterval = timeInterval;
    }

    private void rotateIfNeeded() {
        try {
            now = new Date();
            nowMillis = now.getTime();

            // If an open failed, nextRotateTime keeps its old past value (0 before any success),
            // so the next write tries to open again.
            if (nowMillis > nextRotateTime) {
                if (currentStream != null) {
                    currentStream.close();
                }
                currentStream = openLogFile();
            }
        } catch (RMISecurityException se) {
            throw se;
        }

    }

    /**
     * A method to create the next needed log file if the log file folding
     * scheme was exceeded.
     *
     * @return A new PrintStream
     */
    private PrintStream openLogFile() {

        //fileNamer gets the name of the file to open based on the current
        //log file folding scheme.
        PrintStream pwLog = null;
        FileOutputStream fileOut = null;
        // errWriter is not yet set on the first call from the constructor
        PrintWriter errOut = errWriter != null ? errWriter : new PrintWriter(System.err, true);

        File logsDirectory = new File(basePath);
        // Missing log directories are created; if that fails no file is opened and null is
        // returned, as it is when the file itself cannot be opened.
        if (logsDirectory.isDirectory() == false) {
            if (logsDirectory.mkdirs()) {
                errOut.println("Made 'logs' directory: " + logsDirectory);
            } else {
                errOut.println("Could not make 'logs' directory: " + logsDirectory);
                return null;
            }
        }
        try {
            // Append mode keeps earlier lines when the namer returns a name already used.
            fileOut = new FileOutputStream(fileNamer.getNewFilename(nowMillis), true);
            this.nextRotateTime = this.fileNamer.getTimeForNextFile();

        } catch (IOException ex) {
            errOut.println(ex.getMessage());
            return null;
        }

        // Autoflush flushes after each array write and after a newline byte. PrintStream records
        // I/O errors instead of throwing them, so the IOException handlers in the write methods
        // only see console failures.
        pwLog = new PrintStream(fileOut, true);
        return pwLog;
    }

    @Override
    public void close() throws IOException {
        currentStream.close();
    }

    @Override
    public void flush() throws IOException {
        currentStream.flush();
    }

    @Override
    public void write(byte[] buffer, int offset, int count) throws IOException {
        try {
            // The console copy is made before the rotation check and the file write.
            if (this.mirrorToConsole) {
                consoleStream.write(buffer, offset, count);
            }

            rotateIfNeeded();
            this.currentStream.write(buffer, offset, count);
        } catch (IOException ex) {
            throw ex;
        }
    }

    @Override
    public void write(int oneByte) throws IOException {
        try {
            if (this.mirrorToConsole) {
                consoleStream.write(oneByte);
            }

            rotateIfNeeded();
            this.currentStream.write(oneByte);
        } catch (IOException ex) {
            throw ex;
        }
    }

    @Override
    public void write(byte[] buffer) throws IOException {
        try {
            if (this.mirrorToConsole) {
                consoleStream.write(buffer);
            }

            rotateIfNeeded();
            currentStream.write(buffer);
        } catch (IOException ex) {
            throw ex;
        }
    }

}
