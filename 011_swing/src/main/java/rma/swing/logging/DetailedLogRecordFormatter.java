package rma.swing.logging;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.logging.Formatter;
import java.util.logging.Handler;
import java.util.logging.LogRecord;

/** This is a Formatter implementation that formats a log record into a more detailed, human-readable format than the default logging mechanism. */
public class DetailedLogRecordFormatter extends Formatter {

	private static final DateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss.SSS");

	/*
	 * (non-Javadoc)
	 * @see java.util.logging.Formatter#format(java.util.logging.LogRecord)
	 */
	@SuppressWarnings("SameReturnValue")
	@Override
	public String format(LogRecord record) {
		// Output layout: timestamp, blank line, message, blank line, Class.method, then the stack
		// trace when an exception is attached.
		StringBuilder stringBuilder = new StringBuilder();
		long millis = record.getMillis();
		// Format the date and append to the string buffer; the shared formatter is not thread-safe
		synchronized (dateFormat) {
			stringBuilder.append(dateFormat.format(new Date(millis)));
		}
		stringBuilder.append("\n\n");

		// Add the log record message (localized, parameters filled in) and associated exception
		String message = formatMessage(record);
		Throwable error = record.getThrown();
		String sourceClass = record.getSourceClassName();
		String sourceMethod = record.getSourceMethodName();
		if (message != null) {
			stringBuilder.append(message);
			stringBuilder.append("\n\n");
			// add on source class and method
			stringBuilder.append(sourceClass);
			stringBuilder.append(".");
			stringBuilder.append(sourceMethod);
			stringBuilder.append("\n");
			if (error != null) {
				// If there is a message and an error, seperate them by a new line
				if (error.getMessage() != null) {
					// The extra blank line before the stack trace is added only when the exception
					// carries a message.
					stringBuilder.append("\n");
				}
				// print the stack trace to the buffer
				StringWriter writer = new StringWriter();
				PrintWriter printWriter = new PrintWriter(writer);
				error.printStackTrace(printWriter);
				printWriter.flush();
				writer.flush();
				StringBuffer buffer = writer.getBuffer();
				// The stack trace begins with the exception's toString, so its message appears
				// there rather than being repeated above.
				stringBuilder.append(buffer);
				printWriter.close();
				try {
					writer.close();
				} catch (IOException e) {
					/* Ignore */
				}
			}
		} else if (error != null) {
			// With no record message, the exception message takes its place. A null exception
			// message is left out together with its blank line.
			String errorMessage = error.getMessage();
			if (errorMessage != null) {
				stringBuilder.append(errorMessage);
				stringBuilder.append("\n\n");
			}
			// add on source class and method
			stringBuilder.append(sourceClass);
			stringBuilder.append(".");
			stringBuilder.append(sourceMethod);
			stringBuilder.append("\n");
			StringWriter writer = new StringWriter();
			PrintWriter printWriter = new PrintWriter(writer);
			error.printStackTrace(printWriter);
			printWriter.flush();
			writer.flush();
			StringBuffer buffer = writer.getBuffer();
			stringBuilder.append(buffer);
			printWriter.close();
			try {
				writer.close();
			} catch (IOException e) {
				/* Ignore */
			}
		} else {
			// Add a generic error message
			stringBuilder.append("An error occurred that did not have an associated message or exception.");
		}

		return stringBuilder.toString();
	}

	/*
	 * (non-Javadoc)
	 * @see java.util.logging.Formatter#getHead(java.util.logging.Handler)
	 */
	@Override
	public String getHead(Handler handler) {
		return super.getHead(handler);
	}

	/*
	 * (non-Javadoc)
	 * @see java.util.logging.Formatter#getTail(java.util.logging.Handler)
	 */
	@Override
	public String getTail(Handler handler) {
		return super.getTail(handler);
	}

}
