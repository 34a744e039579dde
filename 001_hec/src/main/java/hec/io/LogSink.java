/*
 * Two-channel output target that callers send plain lines and error lines to.
 */
package hec.io;

/**
 * Where the lines of a program's output go: plain and error messages.
 */
public interface LogSink
{
	public void printMessage(String message);

	public void printErrorMessage(String message);
}
