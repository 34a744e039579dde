/*
 * Mirrors everything the program prints into a Swing text area while the output still reaches the
 * streams it went to before. The first getConsole call builds the single window and replaces
 * System.out and System.err with print streams over Copy. Each Copy writes the bytes through to
 * the stream it wraps, then queues an append of the same text to the shared _text area.
 */
package hec.io;

import java.awt.BorderLayout;
import java.io.OutputStream;
import java.io.PrintStream;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

/**
 * A window that shows what the program prints: standard output and standard error are
 * copied into its text area while still going to where they went before.
 */
public class ConsoleWindow extends JFrame
{
	private static ConsoleWindow _console;

	private JTextArea _text = new JTextArea(25, 80);

	/**
	 * Private, so getConsole is the only way to build the window, and standard output and error
	 * are wrapped only once.
	 */
	private ConsoleWindow()
	{
		super("Console");
		_text.setEditable(false);
		getContentPane().add(new JScrollPane(_text), BorderLayout.CENTER);
		pack();
		// System.out is read before it is replaced, so Copy keeps the earlier stream; the true
		// makes each println flush at once, so text reaches the window line by line.
		System.setOut(new PrintStream(new Copy(System.out), true));
		System.setErr(new PrintStream(new Copy(System.err), true));
	}

	/**
	 * @return the console window, made (and the output caught) on the first call
	 */
	public static synchronized ConsoleWindow getConsole()
	{
		if (_console == null)
		{
			_console = new ConsoleWindow();
		}
		return _console;
	}

	/**
	 * Writes to the stream it copies and to the text area.
	 */
	private class Copy extends OutputStream
	{
		private final PrintStream _original;

		Copy(PrintStream original)
		{
			_original = original;
		}

		public void write(int b)
		{
			// A single byte goes through the array write, so both paths share one copy-and-append
			// step.
			write(new byte[] { (byte) b }, 0, 1);
		}

		public void write(byte[] b, int off, int len)
		{
			_original.write(b, off, len);
			// Bytes are decoded with the platform charset chunk by chunk, so a character split
			// across two writes can show wrongly.
			final String s = new String(b, off, len);
			// Swing components are to be changed on the event dispatch thread, and printing can
			// happen on any thread, so the append is queued there.
			SwingUtilities.invokeLater(new Runnable()
			{
				public void run()
				{
					_text.append(s);
				}
			});
		}
	}
}
