/*
 * Serializable result holder for a finished program: its exit code plus its captured output lines.
 */
package hec.io;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * What a program run by the file manager gave back: its exit code and its output lines.
 */
public class ProcessOutput implements Serializable
{
	private static final long serialVersionUID = 1L;

	private int _exitCode;
	/**
	 * Never null: it starts empty, and setProcessOutput swaps a null list for an empty one, so
	 * callers can iterate getProcessOutput without a check.
	 */
	private List<String> _lines = new ArrayList<String>();

	public ProcessOutput()
	{
	}

	public int getExitCode()
	{
		return _exitCode;
	}

	public void setExitCode(int code)
	{
		_exitCode = code;
	}

	public List<String> getProcessOutput()
	{
		// Returns the live list, not a copy, so changes the caller makes show up here.
		return _lines;
	}

	public void setProcessOutput(List<String> lines)
	{
		_lines = lines == null ? new ArrayList<String>() : lines;
	}
}
