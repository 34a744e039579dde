/*
 * Implements the remote progress interface that a compute calls with its progress. Each call is
 * wrapped as a task and run on the Swing event thread against the display made by
 * createProgressDialog, which the constructor shows straight away. Calls from other threads are
 * queued in the order they arrive. ProgressDialog, the default display, writes messages into a
 * styled text pane and keeps a status line and a bar spanning all tasks. It swaps Cancel for Close
 * when the compute finishes or its cancel completes.
 */
package hec.client;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.rmi.RemoteException;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

import hec.csinterface.RMIComputeCanceledCallback;
import hec.csinterface.RmiProgress;
import hec.lang.HtmlAttributes;
import hec.server.PortableRmiObject;

/**
 * Receives the progress a compute reports and shows it in a progress window, on the Swing
 * thread and in the order it was reported. A compute on the server reports into it through its
 * stub. Subclasses show it in a window of their own by overriding {@link #createProgressDialog()}.
 */
public class RmiProgressImpl extends PortableRmiObject implements RmiProgress
{
	protected Frame _parent;
	protected RMIProgressDisplay _pd;

	public RmiProgressImpl(Frame parent) throws RemoteException
	{
		_parent = parent;
		// The display is built during construction, so in a subclass an override of
		// createProgressDialog runs before the subclass's own fields are set and must not rely on
		// them.
		_pd = createProgressDialog();
		show(() -> _pd.setVisible(true));
	}

	/**
	 * @return the window the progress is shown in
	 */
	protected RMIProgressDisplay createProgressDialog()
	{
		return new ProgressDialog(_parent);
	}

	private static void show(Runnable r)
	{
		// On the event thread the task runs at once; from any other thread invokeLater queues it,
		// so the caller never waits for the window.
		if (SwingUtilities.isEventDispatchThread())
		{
			r.run();
		}
		else
		{
			SwingUtilities.invokeLater(r);
		}
	}

	@Override
	public void printMessage(String message) throws RemoteException
	{
		// The lambda captures the argument, so the queued task shows the message as it was at the
		// time of the call.
		show(() -> _pd.printMessage(message));
	}

	@Override
	public void printStatus(String message) throws RemoteException
	{
		show(() -> _pd.printStatus(message));
	}

	@Override
	public void printWarningMessage(String message) throws RemoteException
	{
		show(() -> _pd.printWarningMessage(message));
	}

	@Override
	public void printErrorMessage(String message) throws RemoteException
	{
		show(() -> _pd.printErrorMessage(message));
	}

	@Override
	public void printLogMessage(String message) throws RemoteException
	{
		show(() -> _pd.printLogMessage(message));
	}

	@Override
	public void printSeparator() throws RemoteException
	{
		show(() -> _pd.printSeparator());
	}

	@Override
	public void printTableRow(boolean isHeader, String row) throws RemoteException
	{
		show(() -> _pd.printTableRow(isHeader, row));
	}

	@Override
	public void setLineAttributes(HtmlAttributes attributes) throws RemoteException
	{
		show(() -> _pd.setLineAttributes(attributes));
	}

	@Override
	public void setProgressFactor(int factor) throws RemoteException
	{
		show(() -> _pd.setProgressFactor(factor));
	}

	@Override
	public void setNumberTasks(int numberTasks) throws RemoteException
	{
		show(() -> _pd.setNumberTasks(numberTasks));
	}

	@Override
	public void setTaskNumber(int taskNumber) throws RemoteException
	{
		show(() -> _pd.setTaskNumber(taskNumber));
	}

	@Override
	public void setProgress(int progress) throws RemoteException
	{
		show(() -> _pd.setProgress(progress));
	}

	@Override
	public void runComplete(Object result) throws RemoteException
	{
		show(() -> _pd.runComplete(result));
	}

	@Override
	public void setComputeCanceledCallback(RMIComputeCanceledCallback callback) throws RemoteException
	{
		show(() -> _pd.setComputeCanceledCallback(callback));
	}

	@Override
	public void setCanceledComputeFinished(boolean finished) throws RemoteException
	{
		show(() -> _pd.setCanceledComputeFinished(finished));
	}

	/**
	 * The plain progress window: the messages, the status line, a progress bar over all the
	 * tasks, and Cancel (while the compute runs) and Close (once it is done).
	 */
	static class ProgressDialog extends JDialog implements RMIProgressDisplay
	{
		private JTextPane _messages;
		/**
		 * Applies to every line appended after it is set; setLineAttributes replaces it rather
		 * than restyling earlier text.
		 */
		private SimpleAttributeSet _lineAttributes = new SimpleAttributeSet();
		private JLabel _statusLabel;
		private JProgressBar _progressBar;
		private JButton _cancelButton;
		private JButton _closeButton;
		private RMIComputeCanceledCallback _canceledCallback;
		private boolean _complete;
		/**
		 * This and the progress factor both start at 1 and are never set below 1, so setProgress
		 * never divides by zero.
		 */
		private int _numberTasks = 1;
		/**
		 * setProgress counts this from 0: task 0 fills the first share of the bar, task 1 the
		 * second, and so on.
		 */
		private int _taskNumber;
		private int _progressFactor = 1;

		ProgressDialog(Frame parent)
		{
			super(parent, "Compute Progress", false);
			_messages = new JTextPane();
			_messages.setEditable(false);
			_messages.setFont(new Font(Font.MONOSPACED, Font.PLAIN, 12));
			JScrollPane scroll = new JScrollPane(_messages);
			scroll.setPreferredSize(new Dimension(600, 350));
			_statusLabel = new JLabel(" ");
			_progressBar = new JProgressBar(0, 100);
			_progressBar.setStringPainted(true);
			_cancelButton = new JButton("Cancel");
			_cancelButton.setEnabled(false);
			_cancelButton.addActionListener(e -> cancelCompute());
			_closeButton = new JButton("Close");
			_closeButton.setEnabled(false);
			_closeButton.addActionListener(e -> setVisible(false));
			JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
			buttons.add(_cancelButton);
			buttons.add(_closeButton);
			JPanel bottom = new JPanel(new BorderLayout(5, 5));
			bottom.add(_statusLabel, BorderLayout.NORTH);
			bottom.add(_progressBar, BorderLayout.CENTER);
			bottom.add(buttons, BorderLayout.SOUTH);
			JPanel content = new JPanel(new BorderLayout(5, 5));
			content.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
			content.add(scroll, BorderLayout.CENTER);
			content.add(bottom, BorderLayout.SOUTH);
			setContentPane(content);
			pack();
			setLocationRelativeTo(parent);
		}

		private void append(String text)
		{
			Document doc = _messages.getDocument();
			try
			{
				// A null message still adds an empty line, so each call adds exactly one line.
				doc.insertString(doc.getLength(), text == null ? "\n" : text + "\n", _lineAttributes);
			}
			catch (BadLocationException ex)
			{
				// If the insert fails, the caret is left where it was.
				return;
			}
			// Moving the caret to the end scrolls the pane to the newest line.
			_messages.setCaretPosition(doc.getLength());
		}

		@Override
		public void printMessage(String message)
		{
			append(message);
		}

		@Override
		public void printLogMessage(String message)
		{
			append(message);
		}

		@Override
		public void printWarningMessage(String message)
		{
			append("Warning: " + message);
		}

		@Override
		public void printErrorMessage(String message)
		{
			append("Error: " + message);
		}

		@Override
		public void printSeparator()
		{
			append("----------------------------------------------------------------");
		}

		@Override
		public void printStatus(String message)
		{
			// An empty or null status shows a single space, so the label keeps the height of one
			// line.
			_statusLabel.setText(message == null || message.length() == 0 ? " " : message);
		}

		@Override
		public void printTableRow(boolean isHeader, String row)
		{
			append(row);
			if (isHeader)
			{
				// Every character becomes a dash, underlining the header with a rule of the same
				// length: "Flow  Stage" gives eleven dashes. A null header gives an empty line
				// under the blank one.
				append(row == null ? "" : row.replaceAll(".", "-"));
			}
		}

		@Override
		public void setLineAttributes(HtmlAttributes attributes)
		{
			SimpleAttributeSet set = new SimpleAttributeSet();
			if (attributes != null)
			{
				// The line style is read as bit flags, so bold and italic can be set together.
				StyleConstants.setBold(set, (attributes.getLineStyle() & HtmlAttributes.BOLD) != 0);
				StyleConstants.setItalic(set, (attributes.getLineStyle() & HtmlAttributes.ITALIC) != 0);
				if (attributes.getFontSize() > 0)
				{
					StyleConstants.setFontSize(set, attributes.getFontSize());
				}
				try
				{
					// Bold, italic and size are already set by this point, so a failed decode
					// drops only the color.
					StyleConstants.setForeground(set, Color.decode(attributes.getLineColor()));
				}
				catch (RuntimeException ex)
				{
					// an unreadable color leaves the default
				}
			}
			// A null argument resets all later lines to plain text.
			_lineAttributes = set;
		}

		@Override
		public void setProgressFactor(int factor)
		{
			_progressFactor = factor < 1 ? 1 : factor;
		}

		@Override
		public void setNumberTasks(int numberTasks)
		{
			_numberTasks = numberTasks < 1 ? 1 : numberTasks;
		}

		@Override
		public void setTaskNumber(int taskNumber)
		{
			_taskNumber = taskNumber;
		}

		/**
		 * The progress of the current task, scaled by the progress factor, within the share of
		 * that task among all the tasks.
		 */
		@Override
		public void setProgress(int progress)
		{
			// Each task owns an equal share of 0 to 100, and the reported progress, divided by 100
			// times the factor, fills part of that share. For example, 4 tasks at task 1 with
			// progress 50 and factor 1 give 25 + 12.5 = 37. With factor 2 the same values give 25
			// + 6.25 = 31.
			double share = 100.0 / _numberTasks;
			int value = (int)(_taskNumber * share + share * progress / (100.0 * _progressFactor));
			// The clamp keeps a task number or progress outside its range from pushing the bar
			// below 0 or above 100.
			_progressBar.setValue(Math.max(0, Math.min(100, value)));
		}

		@Override
		public void runComplete(Object result)
		{
			_complete = true;
			_progressBar.setValue(100);
			// Only a Boolean false counts as failure; null or any other result reports the compute
			// complete.
			boolean ok = !(result instanceof Boolean) || ((Boolean)result).booleanValue();
			printStatus(ok ? "Compute complete" : "Compute failed");
			_cancelButton.setEnabled(false);
			_closeButton.setEnabled(true);
		}

		@Override
		public void setComputeCanceledCallback(RMIComputeCanceledCallback callback)
		{
			_canceledCallback = callback;
			// Cancel stays off once the compute has completed, even if a callback arrives late.
			_cancelButton.setEnabled(callback != null && !_complete);
		}

		@Override
		public void setCanceledComputeFinished(boolean finished)
		{
			// A false value changes nothing.
			if (finished)
			{
				printStatus("Compute canceled");
				_cancelButton.setEnabled(false);
				_closeButton.setEnabled(true);
			}
		}

		private void cancelCompute()
		{
			if (_canceledCallback == null)
			{
				return;
			}
			try
			{
				// Cancel is disabled only after the request reaches the callback. If the call
				// throws, the error is printed and Cancel stays enabled for another try.
				_canceledCallback.setComputeCanceled(true);
				printStatus("Canceling compute...");
				_cancelButton.setEnabled(false);
			}
			catch (RemoteException ex)
			{
				printErrorMessage("Unable to cancel the compute: " + ex.getMessage());
			}
		}
	}
}
