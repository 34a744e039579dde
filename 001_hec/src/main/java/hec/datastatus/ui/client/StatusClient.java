/*
 * Runs one frame that receives the forwarded messages of one source, with the helper classes of
 * the package doing the listening and the handling. The constructor builds the menus, tool
 * buttons, count down, status panel and log. The subclass then fills statusPanel and calls
 * start(). start() picks a free listening port, starts the message handler thread, the server
 * watcher and the count down, and then connects or shows the parameter dialog. connectToServer
 * swaps sources by sending RemoveListener and AddListener and clears what was kept. The queue, the
 * counter and the private fields are shared with the helpers through static accessors, and the log
 * is written through writeLogLine from any thread.
 */
package hec.datastatus.ui.client;

import hec.datastatus.ui.util.DataStatusProperties;
import hec.message.MessageClient;
import hec.message.MessageConst;
import hec.util.Util;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Choice;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Panel;
import java.awt.Rectangle;
import java.awt.TextField;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.StringTokenizer;
import java.util.TimeZone;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

/**
 * Base frame of the detailed status displays of one message source (a Dbi handler, a DCWriter, ...).
 * It listens on a port of this machine for the messages that the message server forwards from the
 * source, queues them, and hands each message body of the source to processMessage(); subclasses
 * keep what they need and draw it in repaintStatusInfo(). The frame carries the menus, the tool
 * buttons, the count down to the next report of the source and a log of what happened.
 */
public abstract class StatusClient extends JFrame implements MessageConst {

	/**
	 * The listener looks for a free port above this one (up to 59 above it). The setting
	 * "hec.datastatus.basePort" moves the range.
	 */
	public static int basePort = Integer.getInteger("hec.datastatus.basePort", 4710).intValue();

	/**
	 * Shared by every frame and dialog of the package for their backgrounds.
	 */
	public static final Color backgroundColor = new Color(220, 220, 220);
	public static final Color labelColor = LabelValuePairFactory.labelColor;
	public static final Font labelFont = LabelValuePairFactory.labelFont;

	/** height of the tool buttons */
	private static final int BUTTON_HEIGHT = 24;
	/** lines kept in the log window */
	private static final int MAX_LOG_LINES = 2000;

	/** clients open in this virtual machine; the last one to close may end it */
	private static Vector statusClientsRunning = new Vector();

	/*
	 * Settings of the connection
	 */
	protected String messageServerURL = null;
	/**
	 * messageSource starts equal to componentName and is replaced by whatever source
	 * connectToServer is given. componentName keeps its first value and later only shapes the
	 * source mask of the parameter dialog.
	 */
	protected String messageSource = "";
	protected String componentName = "";
	protected int replayHours = 0;
	protected boolean killVirtualMachineOnExit = false;

	/** 0 logs only errors; each step up logs more detail */
	protected int outputLevel = 0;
	/** plots in local time when set, else in UTC */
	protected boolean plotInLocalTime = false;
	/**
	 * Starts in UTC to match plotInLocalTime being false. togglePlotTimeZone replaces the Calendar
	 * instead of changing its zone.
	 */
	protected Calendar localCalendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
	/** set when the server reports that the replay of past messages is done */
	protected boolean replayComplete = false;

	/** header and body of the message being handled */
	protected DataStatusProperties messageInfoProp = new DataStatusProperties();
	protected DataStatusProperties messageBodyProp = new DataStatusProperties();

	/**
	 * One constraints object is reused for every GridBag placement of the parameter dialog, so
	 * each field it relies on must be set again before each setConstraints call.
	 */
	protected GridBagConstraints gbc = new GridBagConstraints();
	protected Insets noInsets = new Insets(0, 0, 0, 0);
	/**
	 * Stays null until setGBC runs. The parameter dialog checks for null and calls setGBC itself.
	 */
	private GridBagLayout gbl = null;

	protected ServerParameterDialog serverParameterDialog = null;
	protected AlarmStatus alarmStatusDialog = null;
	private InfoDialog infoDialog = null;

	/*
	 * Menus and tool buttons, dispatched by MainMenuActionListener
	 */
	protected JMenuItem connectToServerItem = new JMenuItem("Connect to Message Server . . .");
	protected JMenuItem exitItem = new JMenuItem("Exit");
	protected JMenuItem alarmStatusItem = new JMenuItem("Alarm Status . . .");
	protected JMenuItem aboutItem = new JMenuItem("About . . .");
	protected JButton openButton = new FixedHeightButton(this, "Connect", BUTTON_HEIGHT);
	protected JButton alarmButton = new FixedHeightButton(this, "Alarms", BUTTON_HEIGHT);
	protected JButton plotTimeZoneButton = new FixedHeightButton(this, "UTC", BUTTON_HEIGHT);
	protected JButton debugLevelButton = new FixedHeightButton(this, "Log Level 0", BUTTON_HEIGHT);
	protected JButton aboutButton = new FixedHeightButton(this, "About", BUTTON_HEIGHT);

	/** count down to the next report of the source; CountDownThread locks on nextCycleLabel */
	protected JLabel nextCycleLabel = new JLabel(CountDownThread.secondsUntilNextLabelText);
	/**
	 * Shows "---" until the first report restarts the count down.
	 */
	protected JLabel secondsUntilNextReportCycle = new JLabel("---");
	private CountDownThread countDown = null;

	/** the subclass puts its readouts and plots in this panel */
	protected JPanel statusPanel = new JPanel();
	private JLabel connectionLabel = new JLabel("Not connected");
	private JTextArea logArea = new JTextArea(6, 60);
	private PrintStream logStream = null;
	private final SimpleDateFormat logTimeFormat = new SimpleDateFormat("dd MMM HH:mm:ss");

	/*
	 * Listening for the messages of the server
	 */
	private MessageClient messageClient = new MessageClient();
	/**
	 * myIP and listenerPort together form the listener URL that the server sends to. listenerPort
	 * stays -1 when start() finds no free port.
	 */
	private String myIP = null;
	private int listenerPort = -1;
	/**
	 * Reached by the helper threads through getMessageQueue. Every use in this class locks on it.
	 */
	private Vector messageQueue = new Vector();
	private int messageCounter = 0;
	private ServerMessageWatcher watcher = null;
	/**
	 * putHandler is created and started by start() and stopped by exitApplication. activeHandler
	 * is only set through setActiveHandler.
	 */
	private StatusMessageThread putHandler = null;
	private StatusMessageThread activeHandler = null;

	/**
	 * Builds the frame; the subclass fills statusPanel and then calls start().
	 * @param messageServerURL "a.b.c.d:port" of the message server, or null to look it up
	 * @param componentName the name of the message source, with or without its "@host" part
	 * @param replayHours hours of past messages the server is asked to replay
	 * @param killVirtualMachineOnExit ends the program when the last client is closed
	 */
	protected StatusClient(String messageServerURL, String componentName, int replayHours, boolean killVirtualMachineOnExit) {

		super();
		// With no URL given the message client looks one up. The result may still be null, and
		// start() then shows the parameter dialog instead of connecting.
		this.messageServerURL = messageServerURL != null ? messageServerURL : MessageClient.lookUpMessageServerUrl();
		this.componentName = componentName != null ? componentName : "";
		this.messageSource = this.componentName;
		this.replayHours = replayHours;
		this.killVirtualMachineOnExit = killVirtualMachineOnExit;
		// Registered first, so exitApplication can tell whether this is the last open client.
		synchronized (statusClientsRunning) {
			statusClientsRunning.addElement(this);
		}

		// The stream flushes itself, and LogOutputStream turns each newline written to it into one
		// log line.
		logStream = new PrintStream(new LogOutputStream(), true);
		logArea.setEditable(false);
		// Gives gbl and gbc their first values before any dialog places components with them.
		setGBC(this);
		// getDisplayClientClassName is called here while the subclass is still being built, so an
		// override must not rely on fields of the subclass.
		setTitle(getDisplayClientClassName() + " - " + this.componentName);
		setSize(800, 640);
		// Closing the window does nothing by itself; a window listener, such as the one DbiStatus
		// adds, decides what happens.
		setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
		getContentPane().setBackground(backgroundColor);
		getContentPane().setLayout(new BorderLayout());
		// Built once and reused; it centers over this frame each time it is shown.
		infoDialog = new InfoDialog(this, this, null);

		/*
		 * menus
		 */
		MainMenuActionListener menuListener = new MainMenuActionListener(this);
		JMenuBar menuBar = new JMenuBar();
		JMenu fileMenu = new JMenu("File");
		fileMenu.setMnemonic(KeyEvent.VK_F);
		connectToServerItem.setMnemonic(KeyEvent.VK_C);
		fileMenu.add(connectToServerItem);
		fileMenu.addSeparator();
		exitItem.setMnemonic(KeyEvent.VK_X);
		// Ctrl+Q triggers the same exit item as the menu.
		exitItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_Q, InputEvent.CTRL_MASK));
		fileMenu.add(exitItem);
		menuBar.add(fileMenu);
		JMenu toolsMenu = new JMenu("Tools");
		toolsMenu.setMnemonic(KeyEvent.VK_T);
		alarmStatusItem.setMnemonic(KeyEvent.VK_A);
		toolsMenu.add(alarmStatusItem);
		menuBar.add(toolsMenu);
		JMenu helpMenu = new JMenu("Help");
		helpMenu.setMnemonic(KeyEvent.VK_H);
		helpMenu.add(aboutItem);
		menuBar.add(helpMenu);
		setJMenuBar(menuBar);
		// The menu items and the tool buttons below all share the one listener.
		JMenuItem[] items = {connectToServerItem, exitItem, alarmStatusItem, aboutItem};
		for (int i = 0; i < items.length; i++) {
			items[i].addActionListener(menuListener);
		}

		/*
		 * tool buttons and the count down
		 */
		JPanel toolPanel = new JPanel(new BorderLayout());
		toolPanel.setBackground(backgroundColor);
		JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 4, 2));
		buttonPanel.setBackground(backgroundColor);
		JButton[] buttons = {openButton, alarmButton, plotTimeZoneButton, debugLevelButton, aboutButton};
		for (int i = 0; i < buttons.length; i++) {
			buttons[i].setBackground(backgroundColor);
			buttons[i].addActionListener(menuListener);
			buttonPanel.add(buttons[i]);
		}
		openButton.setToolTipText("Connect to a message server and choose the source of status messages");
		alarmButton.setToolTipText("View and change the alarms of the message source");
		plotTimeZoneButton.setToolTipText("Switch the plots between UTC and local time");
		debugLevelButton.setToolTipText("Log more detail (wraps back to 0 after 9)");
		toolPanel.add(buttonPanel, BorderLayout.WEST);
		// The count down label and its value sit at the right end of the tool bar, with the
		// connection state on the line below.
		JPanel cyclePanel = LabelValuePairFactory.createLabelValuePair(nextCycleLabel, secondsUntilNextReportCycle, new Dimension(60, 22));
		cyclePanel.setBackground(backgroundColor);
		toolPanel.add(cyclePanel, BorderLayout.EAST);
		connectionLabel.setFont(labelFont);
		connectionLabel.setForeground(labelColor);
		connectionLabel.setBorder(LabelValuePairFactory.bevelBorderLowered);
		toolPanel.add(connectionLabel, BorderLayout.SOUTH);
		getContentPane().add(toolPanel, BorderLayout.NORTH);

		statusPanel.setBackground(backgroundColor);
		getContentPane().add(statusPanel, BorderLayout.CENTER);

		/*
		 * the log
		 */
		JPanel logPanel = new JPanel(new BorderLayout());
		logPanel.setBackground(backgroundColor);
		logPanel.add(new JScrollPane(logArea), BorderLayout.CENTER);
		JPanel logButtonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT, 4, 2));
		logButtonPanel.setBackground(backgroundColor);
		JButton viewLogButton = new FixedHeightButton(this, "View Log", BUTTON_HEIGHT);
		// View Log opens a read-only view of the same log text area.
		viewLogButton.addActionListener(new ReadOnlyTextViewAction(this, getDisplayClientClassName() + " Log", logArea));
		logButtonPanel.add(viewLogButton);
		logPanel.add(logButtonPanel, BorderLayout.SOUTH);
		getContentPane().add(logPanel, BorderLayout.SOUTH);

	}

	/**
	 * Starts listening, shows the frame and connects to the message server.
	 */
	protected void start() {

		try {
			myIP = InetAddress.getLocalHost().getHostAddress();
		} catch (Exception e) {
			writeLogLine("Unable to determine host machine IP address: " + e, true);
			myIP = "127.0.0.1";
		}
		// Probes the ports above basePort for a free one, as the other status listeners do.
		for (int port = basePort + 1; port < basePort + 60 && listenerPort < 0; port++) {
			try {
				// The probe is closed at once, so the port is only found free, not held. With
				// basePort 4710, ports 4711 through 4769 are tried in order, and the loop stops at
				// the first one that opens.
				ServerSocket probe = new ServerSocket(port);
				probe.close();
				listenerPort = port;
			} catch (Exception e) {
			}
		}
		// No free port leaves listenerPort at -1, and start() goes on regardless.
		if (listenerPort < 0) {
			writeLogLine("Unable to find an open port for the listener above " + basePort, true);
		}
		// The handler thread, the watcher and the count down all start before the frame is shown
		// and before the server is contacted.
		putHandler = new StatusMessageThread(this, null);
		putHandler.start();
		watcher = new ServerMessageWatcher(this);
		Thread watcherThread = new Thread(watcher, getListenerName());
		// Daemon threads do not keep the virtual machine alive after the frames are gone.
		watcherThread.setDaemon(true);
		watcherThread.start();
		countDown = new CountDownThread(this);
		countDown.setDaemon(true);
		countDown.start();
		// The alarm dialog gets the listener URL, so it needs myIP and listenerPort from the steps
		// above.
		alarmStatusDialog = new AlarmStatus(messageClient, getListenerURL());

		setVisible(true);
		// Connects directly only when the URL passes checkURL, which logs the reason for a
		// rejection, and a source is known. Otherwise the dialog asks for both.
		if (messageServerURL != null && checkURL(messageServerURL) && messageSource.length() > 0) {
			connectToServer(messageSource, messageServerURL, replayHours);
		} else {
			runServerParameterDialog();
		}
	}

	/**
	 * The name this kind of client shows in its title and dialogs.
	 */
	protected String getDisplayClientClassName() {
		String name = getClass().getName();
		// Keeps the part after the last dot. For example, "hec.datastatus.ui.client.DbiStatus"
		// gives "DbiStatus"; DbiStatus itself overrides this with "Dbi Status".
		return name.substring(name.lastIndexOf('.') + 1);
	}

	/**
	 * The id this client registers under with the message server.
	 */
	protected String getListenerName() {
		return getDisplayClientClassName() + "@" + getListenerURL();
	}

	/**
	 * "a.b.c.d:port" at which this client receives the messages of the server.
	 */
	protected String getListenerURL() {
		return myIP + ":" + listenerPort;
	}

	/**
	 * True when urlStr is a valid "a.b.c.d:port" message server address; the reason is logged when not.
	 */
	protected boolean checkURL(String urlStr) {
		// The shared check returns null for a usable URL and a message otherwise.
		String msg = ComponentStatusFrame.checkURL(urlStr);
		if (msg != null) {
			writeLogLine(msg, true);
			return false;
		}
		return true;
	}

	/**
	 * Asks the message server at messageServerURL to forward the messages of messageSource to this
	 * client, replaying those of the last replayHours hours first. What was shown is cleared.
	 */
	protected void connectToServer(String messageSource, String messageServerURL, int replayHours) {

		// A missing or bad URL returns before anything changes, so the earlier source and
		// connection stay as they were.
		if (messageServerURL == null || !checkURL(messageServerURL)) {
			return;
		}
		// the source a client was listening to is dropped before another is asked for
		if (this.messageServerURL != null && this.messageSource.length() > 0 && messageClient.getMessageServerURL() != null) {
			messageClient.sendMessage("RemoveListener", "ListenerURL=" + getListenerURL() + ";SourceID=" + this.messageSource + ";");
		}
		this.messageSource = messageSource != null ? messageSource : "";
		this.messageServerURL = messageServerURL;
		// A negative number of hours becomes 0.
		this.replayHours = Math.max(0, replayHours);
		// set returns null on success and the reason otherwise; on failure the settings above are
		// already replaced.
		String msg = messageClient.set(getListenerName(), messageServerURL);
		if (msg != null) {
			writeLogLine("Unable to contact message server at " + messageServerURL + ": " + msg, true);
			connectionLabel.setText("Not connected: " + msg);
			infoDialog.displayInfo("Unable to contact message server at " + messageServerURL);
			return;
		}
		// Messages of the earlier source that still wait are dropped before the new source is
		// asked for.
		synchronized (messageQueue) {
			messageQueue.removeAllElements();
		}
		// With no replay there is nothing to wait for, so processMessage may redraw from the first
		// message. Otherwise it waits until the server reports the replay done.
		replayComplete = (this.replayHours == 0);
		// Cleared before AddListener, so the replayed messages fill an empty store.
		clearStatusInfo();
		msg = messageClient.sendMessage("AddListener", "ListenerURL=" + getListenerURL() + ";SourceID=" + this.messageSource
				+ ";ReplayHours=" + this.replayHours + ";");
		if (msg != null) {
			writeLogLine("Unable to ask " + messageServerURL + " for the messages of " + this.messageSource + ": " + msg, true);
			connectionLabel.setText("Not connected: " + msg);
			return;
		}
		setTitle(getDisplayClientClassName() + " - " + this.messageSource);
		connectionLabel.setText("Messages of " + this.messageSource + " from " + messageServerURL
				+ (this.replayHours > 0 ? ", replaying " + this.replayHours + " hours" : ""));
		writeLogLine("listening to " + this.messageSource + " at " + messageServerURL, true);
		// Shows the cleared store at once, before any message of the new source arrives.
		repaintStatusInfo();
	}

	/**
	 * Restarts the count down to the next report of the source; a report already due (seconds below
	 * 0) counts up as overdue from the seconds it is late.
	 */
	protected void setSecondsToNextReport(int seconds) {
		if (countDown != null) {
			// For example, 180 counts down from 180. For -40, setSeconds(0) runs first, and then
			// cnt becomes 40 and dir 1, so the count runs up from 40 under the overdue label. The
			// lock on nextCycleLabel keeps CountDownThread from updating the label in between.
			countDown.setSeconds(Math.max(0, seconds));
			if (seconds < 0) {
				synchronized (nextCycleLabel) {
					countDown.cnt = -seconds;
					countDown.dir = 1;
					nextCycleLabel.setText(CountDownThread.overdueLabelText);
					secondsUntilNextReportCycle.setText(Integer.toString(-seconds));
				}
			}
		}
	}

	/**
	 * True when no received message waits to be handled.
	 */
	protected boolean noMessagesPending() {
		synchronized (messageQueue) {
			return messageQueue.size() == 0;
		}
	}

	/**
	 * Keeps what the message body (already in messageBodyProp) reports.
	 */
	protected abstract void processMessage(String messageBody);

	/**
	 * Forgets what was kept from the messages of an earlier source.
	 */
	protected abstract void clearStatusInfo();

	/**
	 * Shows what was kept from the messages.
	 */
	protected abstract void repaintStatusInfo();

	/**
	 * Writes a line to the log window.
	 */
	public void writeLogLine(String line) {
		writeLogLine(line, false);
	}

	/**
	 * Writes a line to the log window; when echo is set it also goes to the standard output.
	 */
	public void writeLogLine(String line, boolean echo) {
		final String text;
		// SimpleDateFormat keeps state while formatting, so calls from several threads are
		// serialized on it.
		synchronized (logTimeFormat) {
			text = logTimeFormat.format(new Date()) + " " + line + "\n";
		}
		if (echo) {
			System.out.print(text);
		}
		// The text area is changed only on the event thread; the echo above goes out at once from
		// the calling thread.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				logArea.append(text);
				int lines = logArea.getLineCount();
				// Keeps the newest MAX_LOG_LINES lines. For example, at 2003 lines the text before
				// the start of line index 3 is removed, which drops the first three lines.
				if (lines > MAX_LOG_LINES) {
					try {
						logArea.replaceRange("", 0, logArea.getLineStartOffset(lines - MAX_LOG_LINES));
					} catch (Exception e) {
					}
				}
			}
		});
	}

	public void togglePlotTimeZone() {
		plotInLocalTime = !plotInLocalTime;
		// Local time is the default zone of the virtual machine.
		localCalendar = Calendar.getInstance(plotInLocalTime ? TimeZone.getDefault() : TimeZone.getTimeZone("UTC"));
		plotTimeZoneButton.setText(plotInLocalTime ? "Local" : "UTC");
		// Redraws, so the plots and times switch to the new zone at once.
		repaintStatusInfo();
	}

	public void incrementOutputLevel() {
		// Steps 0 to 9 and wraps from 9 back to 0.
		outputLevel = (outputLevel + 1) % 10;
		debugLevelButton.setText("Log Level " + outputLevel);
		writeLogLine("log level set to " + outputLevel, true);
	}

	public void runServerParameterDialog() {
		// Created once and reused, so later showings keep the values last typed.
		if (serverParameterDialog == null) {
			serverParameterDialog = new ServerParameterDialog(this, this);
		}
		serverParameterDialog.setVisible(true);
	}

	public void runAboutDialog() {
		infoDialog.displayInfo(getDisplayClientClassName() + ": status of " + (messageSource.length() > 0 ? messageSource : "no source")
				+ " through the message server at " + messageServerURL + ", " + getMessageCounter(this) + " messages received");
	}

	public void runAlarmStatus() {
		// Without a chosen source the alarm dialog is not opened.
		if (messageSource.length() == 0) {
			infoDialog.displayInfo("No source of status messages has been chosen.");
			return;
		}
		alarmStatusDialog.setMessageSource(messageSource);
	}

	/**
	 * Stops listening, leaves the message server and closes the frame; the program ends with the
	 * last client when asked to.
	 */
	public void exitApplication() {
		// All steps share one try, so an exception skips the remaining steps without any message.
		try {
			// Leaves the server only when a server was set and a source was chosen.
			if (messageClient.getMessageServerURL() != null && messageSource.length() > 0) {
				messageClient.sendMessage("RemoveListener", "ListenerURL=" + getListenerURL() + ";SourceID=" + messageSource + ";");
			}
			if (watcher != null) watcher.stopWatching();
			if (putHandler != null) putHandler.stopHandlingMessages();
			if (countDown != null) countDown.stopCountDown();
			setVisible(false);
			synchronized (statusClientsRunning) {
				statusClientsRunning.removeElement(this);
				// The virtual machine ends only when this was the last open client and
				// killVirtualMachineOnExit is set. In that case the dispose calls below are not
				// reached.
				if (statusClientsRunning.size() <= 0 && killVirtualMachineOnExit) System.exit(0);
			}
			if (alarmStatusDialog != null) alarmStatusDialog.dispose();
			dispose();
		} catch (Exception e) {}
	}

	/*
	 * Accessors for the helper classes of this package
	 */
	static GridBagLayout getGbl(StatusClient client) {
		// These static accessors let the helper classes of the package reach private members of a
		// client.
		return client.gbl;
	}

	static void setGBC(StatusClient client) {
		// Replaces both the layout and the constraints, and resets the insets to the shared
		// noInsets.
		client.gbl = new GridBagLayout();
		client.gbc = new GridBagConstraints();
		client.gbc.insets = client.noInsets;
	}

	static MessageClient getMessageClient(StatusClient client) {
		return client.messageClient;
	}

	static int getListenerPort(StatusClient client) {
		return client.listenerPort;
	}

	static Vector getMessageQueue(StatusClient client) {
		return client.messageQueue;
	}

	static void incrementMessageCounter(StatusClient client) {
		// Counts the messages received; runAboutDialog shows the total.
		client.messageCounter++;
	}

	static int getMessageCounter(StatusClient client) {
		return client.messageCounter;
	}

	static PrintStream getLogStream(StatusClient client) {
		return client.logStream;
	}

	static StatusMessageThread getPutHandler(StatusClient client) {
		return client.putHandler;
	}

	static void setActiveHandler(StatusClient client, StatusMessageThread handler) {
		client.activeHandler = handler;
	}

	/**
	 * Sends what is printed to the log stream (stack traces) to the log window, line by line.
	 */
	private class LogOutputStream extends OutputStream {
		private StringBuffer line = new StringBuffer();

		/**
		 * Each byte becomes one char, so the text is taken as single-byte characters. A '\r' is
		 * dropped, so "\r\n" ends one line, and a partial line waits in the buffer until its
		 * newline arrives.
		 */
		public synchronized void write(int b) {
			if (b == '\n') {
				writeLogLine(line.toString());
				line.setLength(0);
			} else if (b != '\r') {
				line.append((char) b);
			}
		}
	}

	/**
	 * A modal information dialog with one centered label and an OK button, which is centered over its
	 * parent when shown.
	 */
	static class InfoDialog extends JDialog {
		private Button okButton = new Button();
		private JLabel infoLabel = new JLabel();
		private GridBagConstraints gridBagConstraints = new GridBagConstraints();
		final StatusClient statusClient;

		/*
		 * Constructor
		 */
		private InfoDialog(StatusClient statusClient, Frame parent) {

			super(parent);
		
			this.statusClient = statusClient;

			// Hidden during construction so that nothing is laid out or shown before the components
			// are added.
			setVisible(false);
			setTitle("Information regarding "+statusClient.getDisplayClientClassName()+" . . .");
			getContentPane().setLayout(new GridBagLayout());
			setBackground(StatusClient.backgroundColor);
			setSize(480,100);
			// The OK button is an AWT Button; its action command is "OK", the same as in the
			// parameter dialog.
			okButton.setLabel("OK");
			okButton.setActionCommand("OK");

			// REMAINDER puts the label and the OK button each on its own row, the button below the
			// label.
			gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;

			infoLabel.setHorizontalAlignment(SwingConstants.CENTER);
			// Both use the same constraints object, and REMAINDER puts each on its own row.
			getContentPane().add(infoLabel, gridBagConstraints);
			getContentPane().add(okButton, gridBagConstraints);

			/*
			 * Add listeners specific to the InfoDialog object
			 */
			addWindowListener(new StatusInfoDialogCloser(this, null));
			// The same dialog is hidden by the window close box, by an OK click or by ENTER on the OK
			// button.
			InfoDialogCloseListener okListener = new InfoDialogCloseListener(this);
			InfoDialogEnterKeyListener keyListener = new InfoDialogEnterKeyListener(this);
			okButton.addActionListener(okListener);
			okButton.addKeyListener(keyListener);
		}

		/*
		 * Package-level constructor; the tag argument is unused.
		 */
		InfoDialog(StatusClient statusClient, Frame parent, FixedHeightButton tag) {

			this(statusClient, parent);
		}

		/*
		 * Pops up the dialog to tell the user something
		 */
		protected void displayInfo(String info) {

			// Modal, so setVisible(true) blocks the caller until the dialog is hidden again.
			setModal(true); // Make sure the program waits in a sensible way
			infoLabel.setText(info);
			setVisible(true);
		}

		/*
		 * Override the built-in setVisible() method to make sure the dialog is centered over the parent frame before
		 * allowing it to display itself.
		 */
		@Override public void setVisible(boolean visible) {

			if (visible) {
				// Centered on the parent's bounds; for example a 1000x800 parent at 0,0 and the
				// 480x100 dialog give 260,350. A dialog bigger than the parent gets a position left of
				// or above it.
				Rectangle ar = getParent().getBounds();
				Dimension sz = getSize();
				setLocation(ar.x+(ar.width-sz.width)/2, ar.y+(ar.height-sz.height)/2);
			}
			super.setVisible(visible);
		}

		/**
		 * Lets the listener classes of the package reach the private OK button.
		 */
		static Button getOkButton(InfoDialog dialog) {
			return dialog.okButton;
		}
	}

	/*
	 * A dialog for entering the message server address, port, message source and replay hours of a StatusClient.
	 */
	public static class ServerParameterDialog extends JDialog {
		private TextField iPAddressField = new TextField();
		private TextField portNumberField = new TextField();
		private Button okButton = new Button();
		private Button cancelButton = new Button();
		private Choice messageSourceField = new Choice();
		private JButton updateListButton = new JButton();
		private TextField replayHoursField = new TextField();
		final StatusClient statusClient;

		/*
		 * Constructors
		 */
		protected ServerParameterDialog(StatusClient s, StatusClient parent) {

			// The client itself is the owner of the dialog, while the s argument supplies the shared
			// constraints and the settings; the two may be different objects.
			super(parent);
		
			// The s argument supplies the settings and the shared gbc, which the layout below
			// writes into.
			this.statusClient = s;

			// Top-level dialog stuff
			setResizable(true);
			setBackground(StatusClient.backgroundColor);
			setTitle("Message Server Connection Parameters");
			getContentPane().setLayout(new GridBagLayout());
			setSize(750,180);
			// Hidden while it is built; the setVisible override only places the dialog when it is
			// shown.
			setVisible(false);

			/*
			 * Build sub-panels to help with layout
			 */
			// IP address and Port number panel
			Panel addressPanel = new Panel();
			addressPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
			JLabel label = new JLabel("IP Address:");
			label.setFont(StatusClient.labelFont);
			label.setForeground(StatusClient.labelColor);
			label.setHorizontalAlignment(SwingConstants.RIGHT);
			addressPanel.add(label);
			iPAddressField.setFont(StatusClient.labelFont);
			iPAddressField.setForeground(StatusClient.labelColor);
			// These sizes are hints only, since a FlowLayout sizes the fields from their preferred
			// sizes.
			iPAddressField.setSize(150,25);
			addressPanel.add(iPAddressField);
			Panel portNumberPanel = new Panel();
			portNumberPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));
			label = new JLabel("Server Port Number:");
			label.setFont(StatusClient.labelFont);
			label.setForeground(StatusClient.labelColor);
			label.setHorizontalAlignment(SwingConstants.RIGHT);
			portNumberPanel.add(label);
			portNumberField.setFont(StatusClient.labelFont);
			portNumberField.setForeground(StatusClient.labelColor);
			portNumberField.setSize(80,25);
			portNumberPanel.add(portNumberField);

			// Message source panel
			Panel msPanel = new Panel();
			msPanel.setLayout(new GridBagLayout());
			JLabel msLabel = new JLabel("Source of Status Messages:");
			msLabel.setFont(StatusClient.labelFont);
			msLabel.setForeground(StatusClient.labelColor);
			msLabel.setHorizontalAlignment(SwingConstants.RIGHT);
			updateListButton.setText("Update List");
			updateListButton.setSize(96,25);
			// Replay Hours panel
			Panel replayPanel = new Panel();
			replayPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
			label = new JLabel("Hours of Messages to Replay:");
			label.setFont(StatusClient.labelFont);
			label.setForeground(StatusClient.labelColor);
			label.setHorizontalAlignment(SwingConstants.RIGHT);
			replayPanel.add(label);
			replayHoursField.setFont(StatusClient.labelFont);
			replayHoursField.setForeground(StatusClient.labelColor);
			replayHoursField.setSize(40,25);
			replayPanel.add(replayHoursField);
			// Put it all together in the msPanel
			/*
			 * fill NONE keeps the label from being stretched to the width of its cell; it is anchored EAST.
			 */
			statusClient.gbc.anchor = GridBagConstraints.EAST;
			statusClient.gbc.gridx = 0;
			statusClient.gbc.gridy = 0;
			statusClient.gbc.gridwidth = 1;
			// The label, the choice and the button span two rows, so the replay panel starts at row 2.
			statusClient.gbc.gridheight = 2;
			statusClient.gbc.weightx = 0;
			statusClient.gbc.weighty = 0;
			statusClient.gbc.insets = statusClient.noInsets;
			statusClient.gbc.fill = GridBagConstraints.NONE;
			((GridBagLayout) msPanel.getLayout()).setConstraints(msLabel, statusClient.gbc);
			msPanel.add(msLabel);
			statusClient.gbc.anchor = GridBagConstraints.CENTER;
			// Same row as the label, one column to the right.
			statusClient.gbc.gridx = 1;
			// Only the choice column has a weight, so it takes all of the extra width of the panel.
			statusClient.gbc.weightx = 1;
			statusClient.gbc.weighty = 1;
			statusClient.gbc.fill = GridBagConstraints.HORIZONTAL;
			((GridBagLayout) msPanel.getLayout()).setConstraints(messageSourceField, statusClient.gbc);
			msPanel.add(messageSourceField);
			statusClient.gbc.anchor = GridBagConstraints.WEST;
			// The button goes in the third column, with no weight so it keeps its own width.
			statusClient.gbc.gridx = 2;
			statusClient.gbc.weightx = 0;
			statusClient.gbc.weighty = 0;
			statusClient.gbc.fill = GridBagConstraints.NONE;
			((GridBagLayout) msPanel.getLayout()).setConstraints(updateListButton, statusClient.gbc);
			msPanel.add(updateListButton);
			statusClient.gbc.gridx = 0;
			// Row 2 lies below the two rows taken by the label, the choice and the button.
			statusClient.gbc.gridy = 2;
			statusClient.gbc.gridwidth = 3;
			statusClient.gbc.gridheight = 1;
			statusClient.gbc.fill = GridBagConstraints.NONE;
			((GridBagLayout) msPanel.getLayout()).setConstraints(replayPanel, statusClient.gbc);
			msPanel.add(replayPanel);

			// The buttons panel
			Panel buttonsPanel = new Panel();
			buttonsPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));
			okButton.setLabel("OK");
			okButton.setActionCommand("OK");
			buttonsPanel.add(okButton);
			cancelButton.setLabel("Cancel");
			cancelButton.setActionCommand("CANCEL");
			buttonsPanel.add(cancelButton);

			/*
			 * Populate the dialog itself
			 */
			statusClient.gbc.anchor = GridBagConstraints.WEST;
			// Row 0 of the dialog holds the address panel in column 0 and the port panel in column
			// 2, each with weight 0.5; column 1 stays empty.
			statusClient.gbc.gridx = 0;
			statusClient.gbc.gridy = 0;
			statusClient.gbc.gridwidth = 1;
			statusClient.gbc.weightx = 0.5;
			statusClient.gbc.weighty = 0;
			statusClient.gbc.insets = statusClient.noInsets;
			statusClient.gbc.fill = GridBagConstraints.HORIZONTAL;
			((GridBagLayout) getContentPane().getLayout()).setConstraints(addressPanel, statusClient.gbc);
			getContentPane().add(addressPanel);

			statusClient.gbc.anchor = GridBagConstraints.EAST;
			statusClient.gbc.gridx = 2;
			((GridBagLayout) getContentPane().getLayout()).setConstraints(portNumberPanel, statusClient.gbc);
			getContentPane().add(portNumberPanel);

			statusClient.gbc.anchor = GridBagConstraints.CENTER;
			statusClient.gbc.gridx = 0;
			statusClient.gbc.gridy = 1;
			// The message source panel spans all three columns and is the only part that takes extra
			// height.
			statusClient.gbc.gridwidth = 3;
			statusClient.gbc.weightx = 1;
			statusClient.gbc.weighty = 1;
			statusClient.gbc.insets = statusClient.noInsets;
			statusClient.gbc.fill = GridBagConstraints.BOTH;
			((GridBagLayout) getContentPane().getLayout()).setConstraints(msPanel, statusClient.gbc);
			getContentPane().add(msPanel);

			// The gridwidth of 3 is left over from the panel above, so the buttons span the full row
			// and sit at its lower right.
			statusClient.gbc.anchor = GridBagConstraints.SOUTHEAST;
			statusClient.gbc.gridx = 0;
			statusClient.gbc.gridy = 2;
			statusClient.gbc.weightx = 0;
			statusClient.gbc.fill = GridBagConstraints.NONE;
			((GridBagLayout) getContentPane().getLayout()).setConstraints(buttonsPanel, statusClient.gbc);
			getContentPane().add(buttonsPanel);

			/*
			 * Add listeners specific to the ServerParametersDialog object
			 */
			ServerParameterButtonListener sbListener = new ServerParameterButtonListener(this);
			okButton.addActionListener(sbListener);
			ServerParameterEnterKeyListener pListener = new ServerParameterEnterKeyListener(this);
			okButton.addKeyListener(pListener);
			cancelButton.addActionListener(sbListener);
			updateListButton.addActionListener(sbListener);
			// The argument is the number of periods allowed: none for the port and the replay hours,
			// and three for a dotted IP address.
			portNumberField.addKeyListener(new NumericFieldKeyFilter(this, 0));
			iPAddressField.addKeyListener(new NumericFieldKeyFilter(this, 3));
			replayHoursField.addKeyListener(new NumericFieldKeyFilter(this, 0));

			/*
			 * populate fields with current values (guarded)
			 */
			if (StatusClient.getGbl(statusClient)==null) StatusClient.setGBC(statusClient);

			int portIndex;
			// The URL may still be null when the constructor's lookup found none.
			if (statusClient.messageServerURL != null) {
				portIndex = statusClient.messageServerURL.indexOf(':'); // Port begins after this
			} else {
				portIndex = -1;
			}
			if (portIndex < 0) {
				// Without a colon placeholder text is shown and no source list is requested.
				portNumberField.setText("00000");
				iPAddressField.setText("000.000.000.000");
			} else {
				// Skips leading slashes. For "//a.b.c.d:4710" it stops at 2, so the address field
				// gets "a.b.c.d" and the port field gets "4710". Without slashes it stays at 0.
				int addressBegins = -1;
				while (statusClient.messageServerURL.charAt(++addressBegins)=='/');
				portNumberField.setText(statusClient.messageServerURL.substring(portIndex+1));
				iPAddressField.setText(statusClient.messageServerURL.substring(addressBegins,portIndex));
				// Asks the server for its sources, so the choice can later be refilled from the reply.
				requestSourceList();
			}
			if (statusClient.messageSource!=null && statusClient.messageSource.length()>0) {
				// Until a source list refills the choice, it offers only the current source.
				messageSourceField.add(statusClient.messageSource);
			} else {
				// An empty entry keeps the choice from being empty, so getSelectedItem has an item to
				// return.
				messageSourceField.add("");
			}
			if (statusClient.replayHours>0) {
				replayHoursField.setText(Integer.toString(statusClient.replayHours));
			} else {
				// Zero or a negative number of hours is shown as "000"; it is parsed back as 0.
				replayHoursField.setText("000");
			}
		}

		/*
		 * Override the built-in setVisible() method to place the dialog at a fixed location before
		 * allowing it to display itself.
		 */
		@Override public void setVisible(boolean visible) {

			if (visible) {
				// Always placed at 150,150 on the screen, whatever the position of the parent.
				setLocation(150,150);
			}
			super.setVisible(visible);
		}

		/*
		 * A private method that hides the dialog, captures the info from the ServerParameterDialog fields and
		 * passes it to the connectToServer() method of the StatusClient class.
		 */
		private void connectFromFields() {

			try {
				// Hidden first, so a rejected URL also closes the dialog without connecting and
				// without any message to the user.
				setVisible(false);
			} catch (Exception e) {}
			String messageServerURL = buildServerUrl();

			if (messageServerURL != null) {
				// This may be the empty placeholder entry, which connectToServer keeps as an empty
				// source.
				String messageSource = messageSourceField.getSelectedItem();
				// A field that cannot be parsed becomes 0 hours of replay.
				int replayHours = Util.parseInt(replayHoursField.getText(),0);
				// Logged only when the output level is 2 or higher.
				if (statusClient.outputLevel >= 2) statusClient.writeLogLine("trying new connection: "+messageSource+" "+messageServerURL+" "+replayHours,true);
				// connectToServer checks the URL again and reports its own failures in the log and
				// the connection label.
				statusClient.connectToServer(messageSource, messageServerURL, replayHours);
			}
		}

		/*
		 * Private method that builds the URL string for connections to a message server, or null if it is not valid
		 */
		private String buildServerUrl() {

			// The fields are taken as typed; the key filters only limit which keys can be entered.
			String ip = iPAddressField.getText();
			String pt = portNumberField.getText();
			// Builds the same "//address:port" form that the constructor takes apart.
			String messageServerURL = "//"+ip+":"+pt;
			// checkURL logs the reason when the address or port is rejected.
			if (!statusClient.checkURL(messageServerURL)) {
				messageServerURL = null;
			}
			return messageServerURL;
		}

		/*
		 * A private method that requests a list of sources from the proposed server and logs the reason if the
		 * request could not be sent.
		 */
		private void requestSourceList() {

			// An address that fails the check sends no request, and only the reason from checkURL
			// is logged.
			String messageServerURL = buildServerUrl();
			if (messageServerURL != null) {
				// The message client is set to the proposed server before the request goes out,
				// whatever the outcome of the request.
				StatusClient.getMessageClient(statusClient).set(statusClient.getListenerName(), messageServerURL);
				String messageSourceMask = "*";
				// Without a component name the mask "*" matches every source; with a name such as
				// "abc" it becomes "*abc*".
				if (statusClient.componentName.length()>0) messageSourceMask = '*'+statusClient.componentName+'*';
				// The mask goes in the IDMask field, and the reply is expected at this client's
				// listener URL.
				String response = StatusClient.getMessageClient(statusClient).sendMessage("ListSources", "ListenerURL="+statusClient.getListenerURL()+";"+"IDMask"+"="+messageSourceMask+";");
				// A non-null response means the message could not be sent; its text is logged as the
				// reason.
				if (response != null) {
					statusClient.writeLogLine(" Unable to send ListSources message to "+messageServerURL+":", true);
					statusClient.writeLogLine("   "+response, true);
				}
			}
		}

		/*
		 * A private method that captures a list of sources from a MessageServer response and puts it into the MessageSources
		 * drop-down window.
		 */
		private void fillMessageSources(String messageSourceList) {

			// The choice is hidden while it is emptied and refilled, and shown again once the new list
			// is in place.
			messageSourceField.setVisible(false);
			// Emptied before the new items are added, so the previous list never mixes with the
			// new one.
			messageSourceField.removeAll();

			// The list is separated by slashes; empty tokens are skipped, so "a//b" gives two items.
			StringTokenizer msList = new StringTokenizer(messageSourceList,"/");
			while (msList.hasMoreTokens()) {
				messageSourceField.add(msList.nextToken());
			}
			messageSourceField.setVisible(true);
			// The match is made on the current source of the client, not on the item that was
			// selected before the refill.
			if (statusClient.messageSource!=null) {
				int count = messageSourceField.getItemCount();
				for (int i=0; i<count; ++i) {
					// The current source is selected with case ignored; without a match the choice
					// keeps its default selection.
					if (statusClient.messageSource.equalsIgnoreCase(messageSourceField.getItem(i))) {
						messageSourceField.select(i);
						return;
					}
				}
			}
		}

		/**
		 * Static forms let the listener classes of the package reach the private members of the
		 * dialog.
		 */
		static void fillMessageSources(ServerParameterDialog dialog, String messageSourceList) {
			dialog.fillMessageSources(messageSourceList);
		}

		static Button getOkButton(ServerParameterDialog dialog) {
			return dialog.okButton;
		}

		static void connectFromFields(ServerParameterDialog dialog) {
			dialog.connectFromFields();
		}

		static Button getCancelButton(ServerParameterDialog dialog) {
			return dialog.cancelButton;
		}

		static JButton getUpdateListButton(ServerParameterDialog dialog) {
			return dialog.updateListButton;
		}

		static void requestSourceList(ServerParameterDialog dialog) {
			dialog.requestSourceList();
		}

		static TextField getIPAddressField(ServerParameterDialog dialog) {
			return dialog.iPAddressField;
		}
	}
}
