/*
 * Collects the messages, status and progress of an ensemble compute and routes each message to a
 * per-thread store. Each EnsembleRmiLogFileOpener holds a styled document for the text pane, a
 * plain document and a log file. setThreadCount creates or drops these openers, startNextEnsemble
 * moves _currentThread to the member's thread, and appendLine picks the target with threadOf. Log
 * file writes happen at once on the caller's thread, while document inserts and status text are
 * queued to the Swing event thread. runComplete, or a finished cancel, disables Cancel and enables
 * Close; only runComplete closes the log files.
 */
package hec.rss.client;

import hec.client.RMIProgressDisplay;
import hec.csinterface.RMIComputeCanceledCallback;
import hec.lang.HtmlAttributes;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.rmi.RemoteException;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JButton;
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

import rma.swing.RmaInsets;
import rma.swing.RmaJComboBox;
import rma.swing.RmaJDialog;

/**
 * Progress dialog of an ensemble compute. The compute runs on several threads; each thread has
 * its own message document and log file (an EnsembleRmiLogFileOpener), and the thread combo
 * chooses which thread's messages are shown. A message goes to the thread its "T-n " prefix
 * names (the compute puts it before each message of its n-th pool thread); one without goes to
 * the thread of the ensemble member that is running: member n runs on thread (n - 1) modulo the
 * thread count.
 */
public class EnsembleRmiProgressDialog extends RmaJDialog
	implements RMIProgressDisplay, EnsembleRmiProgressDisplay
{
	private JLabel _statusLabel;
	private JLabel _ensembleLabel;
	private JProgressBar _progressBar;
	private RmaJComboBox _threadCombo;
	private JTextPane _textPane;
	private JButton _cancelButton;
	private JButton _closeButton;

	/** One log opener per thread. */
	private Vector<EnsembleRmiLogFileOpener> _threads = new Vector<EnsembleRmiLogFileOpener>();
	/**
	 * Index into _threads, counted from 0, of the thread whose member started last; messages
	 * without a usable prefix go there.
	 */
	private int _currentThread;
	private String _logFileName = "";
	private int _logFileSetting;
	/**
	 * Style used for the next message lines; printTableRow swaps in a bold copy around a header
	 * row.
	 */
	private SimpleAttributeSet _lineAttributes = new SimpleAttributeSet();
	/** The prefix a compute puts before each message of its n-th pool thread. */
	private static final Pattern THREAD_PREFIX = Pattern.compile("T-(\\d+) ");

	private int _numberTasks = 1;
	private int _taskNumber;
	private int _progressFactor = 1;
	private RMIComputeCanceledCallback _canceledCallback;
	private boolean _complete;

	public EnsembleRmiProgressDialog(Frame parent, boolean modal)
	{
		super(parent, "Compute Progress", modal);
		buildControls();
		setLocationRelativeTo(parent);
		// Called after buildControls because it fills _threadCombo. It guarantees at least one
		// thread, so the modulo and the get in later calls never see an empty vector.
		setThreadCount(1);
	}

	private void buildControls()
	{
		JPanel top = new JPanel(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.insets = RmaInsets.INSETS5505;
		top.add(new JLabel("Thread:"), gbc);
		_threadCombo = new RmaJComboBox();
		_threadCombo.addItemListener(new EnsembleRmiThreadSelectionListener(this));
		gbc.gridx = 1;
		top.add(_threadCombo, gbc);
		_ensembleLabel = new JLabel(" ");
		gbc.gridx = 2;
		gbc.weightx = 1.0;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		top.add(_ensembleLabel, gbc);

		_textPane = new JTextPane();
		_textPane.setEditable(false);
		JScrollPane scroll = new JScrollPane(_textPane);
		scroll.setPreferredSize(new Dimension(600, 350));

		JPanel bottom = new JPanel(new GridBagLayout());
		_statusLabel = new JLabel(" ");
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = 1.0;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS5505;
		bottom.add(_statusLabel, gbc);
		_progressBar = new JProgressBar(0, 100);
		_progressBar.setStringPainted(true);
		gbc.gridy = 1;
		bottom.add(_progressBar, gbc);
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		_cancelButton = new JButton("Cancel");
		_cancelButton.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				cancelCompute();
			}
		});
		_closeButton = new JButton("Close");
		_closeButton.setEnabled(false);
		_closeButton.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				setVisible(false);
			}
		});
		buttons.add(_cancelButton);
		buttons.add(_closeButton);
		gbc.gridy = 2;
		bottom.add(buttons, gbc);

		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(top, BorderLayout.NORTH);
		getContentPane().add(scroll, BorderLayout.CENTER);
		getContentPane().add(bottom, BorderLayout.SOUTH);
		pack();
	}

	/**
	 * Names the log file; each thread writes to this name with its thread number put before the
	 * extension.
	 * @param logFileName the log file name, with an extension
	 * @param logFileSetting the level of messages the log files keep
	 */
	public void setLogFile(String logFileName, int logFileSetting)
	{
		_logFileName = logFileName == null ? "" : logFileName;
		_logFileSetting = logFileSetting;
	}

	@Override
	public void setThreadCount(int count)
	{
		if (count < 1)
		{
			count = 1;
		}
		while (_threads.size() < count)
		{
			// New openers get numbers starting at 1. Growing from 2 to 4 threads adds openers 3
			// and 4 and keeps the messages of the first two; shrinking drops the highest-numbered
			// openers.
			_threads.add(new EnsembleRmiLogFileOpener(this, _threads.size() + 1));
		}
		while (_threads.size() > count)
		{
			_threads.remove(_threads.size() - 1);
		}
		Vector<String> names = new Vector<String>();
		for (int i = 1; i <= count; i++)
		{
			names.add("Thread " + i);
		}
		_threadCombo.setModel(new javax.swing.DefaultComboBoxModel(names));
		// A current thread beyond the new count falls back to the first thread, keeping the combo
		// index valid.
		if (_currentThread >= count)
		{
			_currentThread = 0;
		}
		_threadCombo.setSelectedIndex(_currentThread);
		// Called directly so the text pane shows the selected thread's document even when setting
		// the index fires no item event.
		threadSelectionChanged();
	}

	@Override
	public void startNextEnsemble(int nRealization, int totalEnsembles)
	{
		// Member n runs on index (n - 1) modulo the thread count. With 3 threads, member 5 gives 4
		// % 3 = 1, shown as Thread 2. A member number of 0 or below is taken as index 0.
		_currentThread = Math.max(0, nRealization - 1) % _threads.size();
		EnsembleRmiLogFileOpener thread = _threads.get(_currentThread);
		// Increments the opener's count and asks it to set its log file before any message of the
		// member is written.
		thread.count++;
		thread.setLogFile();
		_ensembleLabel.setText("Ensemble " + nRealization + " of " + totalEnsembles);
		if (totalEnsembles > 0)
		{
			// The bar shows the members already finished: member 3 of 10 sets 20 percent. A total
			// of zero leaves the bar unchanged.
			_progressBar.setValue((int)(100.0 * (nRealization - 1) / totalEnsembles));
		}
		printMessage("Starting ensemble " + nRealization + " of " + totalEnsembles);
	}

	/**
	 * Shows the messages of the thread chosen in the combo.
	 */
	void threadSelectionChanged()
	{
		int index = _threadCombo.getSelectedIndex();
		// Ignores the -1 index of an empty combo and any index the thread vector does not hold.
		if (index < 0 || index >= _threads.size())
		{
			return;
		}
		_textPane.setDocument(_threads.get(index).styledDoc);
	}

	private EnsembleRmiLogFileOpener threadOf(String text)
	{
		Matcher prefix = THREAD_PREFIX.matcher(text);
		// lookingAt requires the prefix at the very start of the text. With 4 threads, "T-3 done"
		// goes to index 2, while "T-9 done" or a line with no prefix goes to the current thread. A
		// digit run too long for an int makes parseInt throw NumberFormatException.
		int n = prefix.lookingAt() ? Integer.parseInt(prefix.group(1)) : 0;
		return _threads.get(n > 0 && n <= _threads.size() ? n - 1 : _currentThread);
	}

	/**
	 * Appends a line to the documents and log file of the thread it came from.
	 */
	private void appendLine(final String text, final Color color, final int logLevel)
	{
		final EnsembleRmiLogFileOpener thread = threadOf(text);
		// The attributes are copied now, on the caller's thread, so later changes to
		// _lineAttributes cannot alter a line still waiting in the event queue.
		final SimpleAttributeSet attributes = new SimpleAttributeSet(_lineAttributes);
		if (color != null)
		{
			StyleConstants.setForeground(attributes, color);
		}
		if (thread.logFile != null)
		{
			// Colors are compared by identity, which matches because only printErrorMessage and
			// printWarningMessage pass these constants. Red lines go to the log as errors, orange
			// lines as warnings.
			if (color == Color.RED)
			{
				thread.logFile.printErrorMessage(text);
			}
			else if (color == Color.ORANGE)
			{
				thread.logFile.printWarningMessage(text);
			}
			else
			{
				thread.logFile.printMessage(logLevel, text);
			}
		}
		// Lines from one caller keep their order in the documents because invokeLater runs tasks
		// in the order they were queued.
		SwingUtilities.invokeLater(new Runnable()
		{
			@Override
			public void run()
			{
				insert(thread.styledDoc, text, attributes);
				insert(thread.plainDoc, text, null);
			}
		});
	}

	private static void insert(Document doc, String text, SimpleAttributeSet attributes)
	{
		try
		{
			// Each text is appended at the end with a newline; a BadLocationException is reported
			// on standard output and the line is dropped.
			doc.insertString(doc.getLength(), text + "\n", attributes);
		}
		catch (BadLocationException e)
		{
			System.out.println("EnsembleRmiProgressDialog: " + e);
		}
	}

	public void printMessage(String message)
	{
		// Plain, warning and separator lines carry log level 1; errors carry level 0.
		appendLine(message, null, 1);
	}

	public void printLogMessage(String message)
	{
		// Log messages go to the log file only.
		EnsembleRmiLogFileOpener thread = threadOf(message);
		if (thread.logFile != null)
		{
			// The level passed is the one given to setLogFile, not a fixed level as in the other
			// print methods.
			thread.logFile.printMessage(_logFileSetting, message);
		}
	}

	public void printWarningMessage(String message)
	{
		appendLine(message, Color.ORANGE, 1);
	}

	public void printErrorMessage(String message)
	{
		appendLine(message, Color.RED, 0);
	}

	public void printSeparator()
	{
		appendLine("--------------------------------------------------------------------", null, 1);
	}

	public void printStatus(String message)
	{
		SwingUtilities.invokeLater(new EnsembleRmiStatusTextUpdater(this, message));
	}

	public void printTableRow(boolean isHeader, String row)
	{
		// The bold copy serves this one call only. appendLine copies the attributes before
		// returning, so restoring the saved set afterwards is enough.
		SimpleAttributeSet saved = _lineAttributes;
		if (isHeader)
		{
			_lineAttributes = new SimpleAttributeSet(saved);
			StyleConstants.setBold(_lineAttributes, true);
		}
		appendLine(row, null, 1);
		_lineAttributes = saved;
	}

	public void setLineAttributes(HtmlAttributes attributes)
	{
		// A fresh set each time, so a null argument resets lines to the default style.
		SimpleAttributeSet set = new SimpleAttributeSet();
		if (attributes != null)
		{
			StyleConstants.setBold(set, (attributes.getLineStyle() & HtmlAttributes.BOLD) != 0);
			StyleConstants.setItalic(set, (attributes.getLineStyle() & HtmlAttributes.ITALIC) != 0);
			if (attributes.getFontSize() > 0)
			{
				StyleConstants.setFontSize(set, attributes.getFontSize());
			}
			try
			{
				StyleConstants.setForeground(set, Color.decode(attributes.getLineColor()));
			}
			catch (NumberFormatException e)
			{
				// an unreadable color leaves the default
			}
		}
		_lineAttributes = set;
	}

	public void setProgressFactor(int factor)
	{
		// Factors below one are raised to one, so setProgress never divides by zero.
		_progressFactor = factor < 1 ? 1 : factor;
	}

	public void setNumberTasks(int numberTasks)
	{
		// A task count below one is raised to one, keeping the task share in setProgress finite.
		_numberTasks = numberTasks < 1 ? 1 : numberTasks;
	}

	public void setTaskNumber(int taskNumber)
	{
		_taskNumber = taskNumber;
	}

	/**
	 * The progress of the current task, scaled by the progress factor and placed within the
	 * share of the current task among all tasks.
	 */
	public void setProgress(int progress)
	{
		// The task number counts from 0 in this formula. With 4 tasks, task 1, factor 2 and
		// progress 100: the share is 25, and the value is 25 + 25 × 100 / 200 = 37 after
		// truncation. The result is clamped to 0 to 100.
		double taskShare = 100.0 / _numberTasks;
		int value = (int)(_taskNumber * taskShare + taskShare * progress / (100.0 * _progressFactor));
		_progressBar.setValue(Math.max(0, Math.min(100, value)));
	}

	public void runComplete(Object result)
	{
		_complete = true;
		_progressBar.setValue(100);
		// Only a Boolean false counts as failure; null or any other result is reported as
		// complete.
		boolean ok = !(result instanceof Boolean) || ((Boolean)result).booleanValue();
		printStatus(ok ? "Compute complete" : "Compute failed");
		_cancelButton.setEnabled(false);
		_closeButton.setEnabled(true);
		// Each opener's log file is closed once the compute has ended; openers without a log file
		// are skipped.
		for (int i = 0; i < _threads.size(); i++)
		{
			if (_threads.get(i).logFile != null)
			{
				_threads.get(i).logFile.close();
			}
		}
	}

	public void setComputeCanceledCallback(RMIComputeCanceledCallback callback)
	{
		_canceledCallback = callback;
		// Cancel is offered only while a callback exists and the run has not completed, so a
		// callback arriving after runComplete leaves it off.
		_cancelButton.setEnabled(callback != null && !_complete);
	}

	public void setCanceledComputeFinished(boolean finished)
	{
		if (finished)
		{
			printStatus("Compute canceled");
			_cancelButton.setEnabled(false);
			_closeButton.setEnabled(true);
		}
	}

	/**
	 * Asks the running compute to stop, through the handle the server gave.
	 */
	private void cancelCompute()
	{
		if (_canceledCallback == null)
		{
			return;
		}
		try
		{
			// Cancel is disabled only after the remote call returns. On a RemoteException it stays
			// enabled so the user can try again, and the failure is shown in red.
			_canceledCallback.setComputeCanceled(true);
			_cancelButton.setEnabled(false);
			printStatus("Canceling compute...");
		}
		catch (RemoteException e)
		{
			printErrorMessage("Failed to cancel the compute: " + e.getMessage());
		}
	}

	static String getLogFileName(EnsembleRmiProgressDialog dialog)
	{
		return dialog._logFileName;
	}

	static int getLogFileSetting(EnsembleRmiProgressDialog dialog)
	{
		return dialog._logFileSetting;
	}

	static JLabel getStatusLabel(EnsembleRmiProgressDialog dialog)
	{
		return dialog._statusLabel;
	}
}
