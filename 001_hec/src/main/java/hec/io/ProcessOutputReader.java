/*
 * Thread that reads one process stream line by line into a LogSink, sending each line to
 * printErrorMessage or printMessage depending on isError.
 */
package hec.io;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

class ProcessOutputReader extends Thread {

    final LogSink    sink;
    private InputStream stream;
    private boolean isError;

    /** Creates a new reader thread for process output or error output */
    public ProcessOutputReader(LogSink sink, InputStream stream, boolean isError) {
	// The thread name tells the error reader from the input reader, and the priority is one step
	// above normal.
	super((isError) ? "ErrorReaderThread" : "InputReaderThread");
	this.sink = sink;
	this.stream = stream;
	this.isError = isError;
	super.setPriority(Thread.NORM_PRIORITY + 1);
    }


    public void run() {
	BufferedReader reader = new BufferedReader(new InputStreamReader(stream));
	String s;
	try {
	    while ((s = reader.readLine()) != null) {
		if (isError) {
		    sink.printErrorMessage(s);
               }
		else {
		    sink.printMessage(s);
		}
	    }
	    // Reached when readLine returns null at end of stream; if an IOException occurs, the
	    // reader is not closed.
	    reader.close();
	}
	catch (IOException e) {
	    System.out.println("run: IOError reading process output " + e);
	}
    }
}
