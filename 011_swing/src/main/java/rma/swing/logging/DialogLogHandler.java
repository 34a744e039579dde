package rma.swing.logging;

import java.awt.BorderLayout;
import java.awt.EventQueue;
import java.awt.Window;
import java.util.HashSet;
import java.util.Set;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import javax.swing.JDialog;
import javax.swing.JFrame;

/**
 * DialogLogHandler is a {@link java.util.logging.Handler} implementation which presents log records in a Dialog
 * or JFrame Window.
 */
@SuppressWarnings("Singleton")
public final class DialogLogHandler extends Handler {

	private boolean modal = false;
	private boolean frame = false;
	private Level showDialogLevel;
	private Window window;
	private ILogRecordDisplay logRecordDisplay;
	private LogRecordMenuBar menuBar;
	private Window parentWindow;
	/**
	 * Both sets hold prefixes, so ignoring "a.b" also ignores "a.b.c" and "a.bc".
	 */
	private Set<String> ignoredSourceClasses = new HashSet<>();
	private Set<String> ignoredLoggerNames = new HashSet<>();
	private String title = "";

	/**
	 * This shared instance is built at class load. The public constructor still allows separate
	 * handlers, each with its own window.
	 */
	private static final DialogLogHandler instance = new DialogLogHandler();

	/** Creates a new instance of DialogLogHandler */
	public DialogLogHandler() {
		initialize();
	}

	/** initialize for this instance */
	private void initialize() {
		// The handler level decides which records reach the display. showDialogLevel separately
		// decides when a hidden window is raised.
		setLevel(Level.INFO);
		showDialogLevel = Level.INFO;
	}

	/**
	 * Accessor to retrieve the application singleton of DialogLogHandler. Use {@link #setModal} to change the mode.
	 *
	 * @return The singleton instance of this class.
	 */
	public static DialogLogHandler getInstance() {
		return instance;
	}

	/** Adds this instance to the root logger as a handler. */
	public void attachToRootLogger() {
		Logger.getLogger("").addHandler(this);
	}

	/**
	 * Optional parent Window for the dialog that may be visible.
	 *
	 * @param parentWindow The Window to become the parent of this dialog.
	 */
	public void setParentWindow(Window parentWindow) {
		this.parentWindow = parentWindow;
	}

	/**
	 * Resets the log and disposes the internal dialog if it exists.
	 */
	public void disposeWindow() {
		// Dropping the display discards every record collected so far. The next show builds a
		// fresh window.
		if (window != null) {
			window.setVisible(false);
			window.dispose();
			window = null;
			logRecordDisplay = null;
			menuBar = null;
		}
	}

	/**
	 * Internal method to create the dialog and bind it to the log record display. This method does nothing if the
	 * dialog already exists.
	 */
	private void createWindow() {
		// Modal, frame, title and parent are read only here, so changes to them take effect only
		// after disposeWindow.
		if (window != null) {
			return;
		}
		logRecordDisplay = new LogRecordDisplayPanel();
		logRecordDisplay.clearAllLogRecords();
		// Set properties on the log record panel
		new DialogWindowInitializer(this);
		menuBar = new LogRecordMenuBar(logRecordDisplay);
		menuBar.buildMenu();
		if (frame) {
			window = new JFrame(title);
			((JFrame) window).setJMenuBar(menuBar);
		} else {
			// Without a parent the dialog has no owner, and its title is set after construction.
			if (parentWindow != null) {
				window = new JDialog(parentWindow, title);
			} else {
				window = new JDialog();
				((JDialog) window).setTitle(title);
			}
			((JDialog) window).setModal(modal);
			((JDialog) window).setJMenuBar(menuBar);
		}
		window.setLayout(new BorderLayout());
		if (frame) {
			((JFrame) window).getContentPane().add(logRecordDisplay.getComponent(), BorderLayout.CENTER);
		} else {
			((JDialog) window).getContentPane().add(logRecordDisplay.getComponent(), BorderLayout.CENTER);
		}
		window.pack();
		// With a null parent the window is centred on the screen.
		window.setLocationRelativeTo(parentWindow);
	}

	/**
	 * Executes on the UI thread to show the current error log dialog.
	 */
	public void showErrorLogWindow() {
		showErrorLogWindow(null);
	}

	/**
	 * Executes on the UI thread to show the current error log dialog.
	 *
	 * @param record The log record to add to the dialog, or null to only show it.
	 */
	@SuppressWarnings("WeakerAccess")
	public void showErrorLogWindow(LogRecord record) {
		EventQueue.invokeLater(new ShowLogWindowTask(this, record));
	}

	/*
	 * (non-Javadoc)
	 * @see java.util.logging.Handler#publish(java.util.logging.LogRecord)
	 */
	@Override
	public void publish(LogRecord record) {
		// This check uses the handler level, not showDialogLevel. Every record passing it is added
		// to the display, even when it does not raise the window.
		if (shouldShowDialog(record, this.getLevel())) {
			// The caller is notifying us that a log statement has been logged
			// This is called IN ITS THREAD so we need to dispatch this onto the EDT to do anything with the GUI
			showErrorLogWindow(record);
		}
	}

	/**
	 * Function provides a central method to determine if a log record should be shown in a dialog. Records without a
	 * logger name, or from an ignored logger name or source class, are not shown.
	 *
	 * @param record The log record that was logged.
	 * @param levelToDisplayAtLeast The minimum level the record must have.
	 * @return true if the record should be shown, false otherwise.
	 */
	private boolean shouldShowDialog(LogRecord record, Level levelToDisplayAtLeast) {
		boolean isLevelAtLeast, isExcluded;

		// The result is true only if the level is at least levelToDisplayAtLeast, the logger name
		// is non-null, non-empty and not ignored, and the source class is not ignored. isExcluded
		// ends true only when the record is kept.
		isLevelAtLeast = record.getLevel().intValue() >= levelToDisplayAtLeast.intValue();
		String loggerName = record.getLoggerName();
		String className = record.getSourceClassName();
		isExcluded = true;
		if (loggerName == null || loggerName.isEmpty() || isIgnoredLoggerName(loggerName)) {
			isExcluded = false;
		}
		// The source class is checked only when the logger name has already passed.
		if (isExcluded && isIgnoredSourceClass(className)) {
			isExcluded = false;
		}

		return !(!isLevelAtLeast || !isExcluded);
	}

	/**
	 * The minimum log level that will cause a dialog to show.
	 *
	 * @return The {@link java.util.logging.Level} that causes the dialog to show.
	 */
	public Level getShowDialogLevel() {
		return showDialogLevel;
	}

	/**
	 * The minimum log level that will cause a dialog to show.
	 *
	 * @param showDialogLevel The new logging {@link java.util.logging.Level} that causes the dialog to show.
	 */
	public void setShowDialogLevel(Level showDialogLevel) {
		this.showDialogLevel = showDialogLevel;
	}

	/**
	 * Allows the provided logger name to be ignored when logging to a dialog.
	 *
	 * @param loggerName The logger name to ignore.
	 */
	@SuppressWarnings({"WeakerAccess", "SameParameterValue"})
	public void addIgnoredLoggerName(String loggerName) {
		ignoredLoggerNames.add(loggerName);
	}

	/**
	 * Determine if the provided logger name is ignored when logging to a dialog.
	 *
	 * @param loggerName The logger name to determine if it is ignored or not.
	 */
	private boolean isIgnoredLoggerName(String loggerName) {
		for (String ignoredName : ignoredLoggerNames) {
			// This is a prefix match, so an entry "a.b" also matches "a.bc".
			if (loggerName.startsWith(ignoredName)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Allows the provided source class to be ignored when logging to a dialog.
	 *
	 * @param sourceClass The name of the source class to ignore.
	 */
	@SuppressWarnings("SameParameterValue")
	public void addIgnoredSourceClass(String sourceClass) {
		ignoredSourceClasses.add(sourceClass);
	}

	/**
	 * Determine if the provided source class is ignored when logging to a dialog.
	 *
	 * @param loggedClass The name of the source class to check against.
	 */
	private boolean isIgnoredSourceClass(String loggedClass) {
		for (String ignoredClass : ignoredSourceClasses) {
			if (loggedClass.startsWith(ignoredClass)) {
				return true;
			}
		}
		return false;
	}

	/*
	 * (non-Javadoc)
	 * @see java.util.logging.Handler#flush()
	 */
	@SuppressWarnings({"EmptyMethod"})
	@Override
	public void flush() {
	}

	/*
	 * (non-Javadoc)
	 * @see java.util.logging.Handler#close()
	 */
	@Override
	public void close() throws SecurityException {
	}

	/**
	 * Determines if the dialog this handler shows is modal locking the parent window until it has been hidden. The
	 * handler must be disposed and recreated for this operation to take effect.
	 *
	 * @return true if the dialog will be modal, false otherwise.
	 */
	@SuppressWarnings("WeakerAccess")
	public boolean isModal() {
		return modal;
	}

	/**
	 * Determines if the dialog this handler shows is modal locking the parent window until it has been hidden. The
	 * handler must be disposed and recreated for this operation to take effect.
	 *
	 * @param modal The new value for determining if the dialog is modal or not.
	 */
	@SuppressWarnings("WeakerAccess")
	public void setModal(boolean modal) {
		this.modal = modal;
	}

	/**
	 * Indicates if the next window rendered will be a JFrame instead of a JDialog.
	 *
	 * @return True to create a frame window for the display component, false otherwise.
	 */
	public boolean isFrame() {
		return frame;
	}

	/**
	 * Indicates if the next window rendered will be a JFrame instead of a JDialog.
	 *
	 * @param frame Set the value of this variable so it is a frame instead of a dialog.
	 */
	@SuppressWarnings({"WeakerAccess", "SameParameterValue"})
	public void setFrame(boolean frame) {
		this.frame = frame;
	}

	/**
	 * Sets the title the Window that is managed.
	 *
	 * @param title The title to provide to the window.
	 */
	@SuppressWarnings("WeakerAccess")
	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * The title of the Window that is managed.
	 *
	 * @return The title provided to the window.
	 */
	@SuppressWarnings("WeakerAccess")
	public String getTitle() {
		return title;
	}

	/**
	 * Retrieves the component that displays the details of the log records.
	 *
	 * @return Current ILogRecordDisplay.
	 */
	@SuppressWarnings("WeakerAccess")
	public ILogRecordDisplay getLogRecordDisplay() {
		return logRecordDisplay;
	}

	static Window getWindow(DialogLogHandler handler) {
		return handler.window;
	}

	static void createWindowFor(DialogLogHandler handler) {
		// These package-level accessors let ShowLogWindowTask reach private state. They touch
		// Swing components, so call them on the EDT only.
		handler.createWindow();
	}

	static ILogRecordDisplay getDisplay(DialogLogHandler handler) {
		return handler.logRecordDisplay;
	}

	static Level getShowDialogLevelOf(DialogLogHandler handler) {
		return handler.showDialogLevel;
	}

	static boolean shouldShowDialogFor(DialogLogHandler handler, LogRecord record, Level level) {
		return handler.shouldShowDialog(record, level);
	}
}
