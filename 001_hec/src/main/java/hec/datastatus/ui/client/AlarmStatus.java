/*
 * Runs the alarm dialog of one message source against the message server. setMessageSource resets
 * the view and calls requestAlarmList; replies that arrive later through setAlarmList fill the
 * combo box, and choosing an entry leads to requestAlarmDetails, whose reply setAlarmDetails
 * prints. Every request goes through send, which adds the listener URL and component, and a
 * non-null result of sendMessage is treated as an error text and shown in the details area.
 * waitingForList is shared under the dialog's lock between the asking thread and setAlarmList.
 * Replies reach Swing components through invokeLater.
 */
package hec.datastatus.ui.client;

import hec.datastatus.ui.util.DataStatusProperties;
import hec.message.MessageClient;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

/**
 * Dialog that lists the alarms of one component (message source), shows the detailed status of the
 * chosen alarm and lets the user acknowledge, deactivate or reset it. Requests go to the message
 * server; its replies ("AlarmListForComponent=...", "DetailedStatusOfAlarm=...") come back through the
 * listener of the owning window, which passes them to setAlarmList and setAlarmDetails.
 */
public class AlarmStatus extends JDialog {

	public static final Color backgroundColor = StatusClient.backgroundColor;

	private static final int BUTTON_HEIGHT = 24;

	/**
	 * Package-visible so PleaseWaitBox can put the server's URL in its title.
	 */
	final MessageClient messageClient;
	/** where the replies go; when null, the listener shared by the component status frames */
	private final String listenerURL;
	/**
	 * Component whose alarms are shown; it is sent as ComponentName in every request, and list
	 * replies naming another component are dropped.
	 */
	private String messageSource = null;

	private JLabel componentLabel = new JLabel();
	private JComboBox alarmList = new JComboBox();
	private JTextArea detailsArea = new JTextArea(12, 50);
	private JButton okButton = createButton("OK", BUTTON_HEIGHT);
	private JButton acknowledgeButton = createButton("Acknowledge", BUTTON_HEIGHT);
	private JButton deactivateButton = createButton("Deactivate", BUTTON_HEIGHT);
	private JButton resetButton = createButton("Reset", BUTTON_HEIGHT);
	private JButton viewDetailsButton = createButton("View . . .", BUTTON_HEIGHT);
	/**
	 * Made the first time it is needed and reused for later waits.
	 */
	private PleaseWaitBox pleaseWaitBox = null;
	/** set while the alarm list asked for has not come back */
	private boolean waitingForList = false;
	/** alarm whose details are shown */
	private String detailedAlarm = null;

	public AlarmStatus(MessageClient messageClient) {
		this(messageClient, null);
	}

	public AlarmStatus(MessageClient messageClient, String listenerURL) {
		super();
		this.messageClient = messageClient;
		this.listenerURL = listenerURL;
		setVisible(false);
		setTitle("Alarm Status");
		setSize(640, 420);
		getContentPane().setBackground(backgroundColor);
		getContentPane().setLayout(new BorderLayout(5, 5));

		JPanel top = new JPanel(new BorderLayout(5, 5));
		top.setBackground(backgroundColor);
		componentLabel.setFont(StatusClient.labelFont);
		componentLabel.setForeground(StatusClient.labelColor);
		top.add(componentLabel, BorderLayout.NORTH);
		JLabel listLabel = new JLabel("Alarm:");
		listLabel.setFont(StatusClient.labelFont);
		listLabel.setForeground(StatusClient.labelColor);
		top.add(listLabel, BorderLayout.WEST);
		top.add(alarmList, BorderLayout.CENTER);
		getContentPane().add(top, BorderLayout.NORTH);

		detailsArea.setEditable(false);
		detailsArea.setLineWrap(true);
		detailsArea.setWrapStyleWord(true);
		getContentPane().add(new JScrollPane(detailsArea), BorderLayout.CENTER);

		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.setBackground(backgroundColor);
		acknowledgeButton.setToolTipText("Acknowledge the chosen alarm");
		deactivateButton.setToolTipText("Deactivate the chosen alarm");
		resetButton.setToolTipText("Reset the chosen alarm");
		viewDetailsButton.setToolTipText("Show the details in a text window");
		JButton[] all = {acknowledgeButton, deactivateButton, resetButton, viewDetailsButton, okButton};
		for (int i = 0; i < all.length; i++) {
			all[i].setBackground(backgroundColor);
			buttons.add(all[i]);
		}
		getContentPane().add(buttons, BorderLayout.SOUTH);

		// The same combo listener instance is passed to the button, key and selection listeners.
		AlarmComboListener comboListener = new AlarmComboListener(this);
		AlarmButtonListener buttonListener = new AlarmButtonListener(this, comboListener);
		okButton.addActionListener(buttonListener);
		acknowledgeButton.addActionListener(buttonListener);
		deactivateButton.addActionListener(buttonListener);
		resetButton.addActionListener(buttonListener);
		okButton.addKeyListener(new AlarmDialogKeyListener(this, comboListener));
		alarmList.addActionListener(comboListener);
		alarmList.addItemListener(new AlarmSelectionListener(this, comboListener));
		// The View button opens the details text through its own listener, not the shared button
		// listener.
		viewDetailsButton.addActionListener(new AlarmTextEditListener(this, "Alarm Details", detailsArea));
		// The alarm buttons stay off until an alarm's details are asked for.
		enableAlarmButtons(false);
	}

	/**
	 * JButton whose preferred height is fixed to the given value.
	 */
	private JButton createButton(String label, final int buttonHeight) {
		return new JButton(label) {
			@Override
			public Dimension getPreferredSize() {
				// The width still comes from the button's own preferred size; only the height is
				// overridden.
				Dimension result = super.getPreferredSize();
				result.height = buttonHeight;
				return result;
			}
		};
	}

	/**
	 * Shows the alarms of the component compName, asking the message server for them.
	 */
	public void setMessageSource(String compName) {
		messageSource = compName;
		componentLabel.setText("Alarms of " + compName);
		setTitle("Alarm Status of " + compName);
		// Clearing detailedAlarm makes the next list select its first alarm instead of one left
		// over from the previous component.
		alarmList.removeAllItems();
		detailsArea.setText("");
		detailedAlarm = null;
		enableAlarmButtons(false);
		setVisible(true);
		requestAlarmList();
	}

	/**
	 * Asks for the alarm list of the component and waits (with a box that can be cancelled) for it.
	 */
	private void requestAlarmList() {
		synchronized (this) {
			// The flag is set before sending, so a list that comes back before the wait check
			// below is already counted as arrived and no box is shown.
			waitingForList = true;
		}
		String reply = send("ReportAlarmList", "");
		// A non-null reply means the request did not go out; it is shown, and no wait starts.
		if (reply != null) {
			synchronized (this) {
				waitingForList = false;
			}
			detailsArea.setText("Unable to ask for the alarms of " + messageSource + ":\n" + reply);
			return;
		}
		// Only the event thread shows the box; a caller on any other thread returns without
		// waiting.
		if (SwingUtilities.isEventDispatchThread()) {
			if (pleaseWaitBox == null) {
				pleaseWaitBox = new PleaseWaitBox(this, this, null);
			}
			boolean wait;
			synchronized (this) {
				// Read under the lock because setAlarmList clears the flag on its caller's thread
				// before its invokeLater.
				wait = waitingForList;
			}
			// A list that arrives while the box is up hides it through the event queue.
			if (wait) {
				pleaseWaitBox.pleaseWait();
			}
		}
	}

	/**
	 * Takes the reply "AlarmListForComponent=name;AlarmCount=n;Alarm.1=alarm description;..." and lists
	 * its alarms.
	 */
	public void setAlarmList(String message) {
		final DataStatusProperties prop = new DataStatusProperties().setPropertiesFromString(message);
		final String component = prop.getProperty("AlarmListForComponent", "");
		// Replies for another component, or that come before any component is set, are dropped;
		// the names are matched ignoring case.
		if (messageSource == null || !messageSource.equalsIgnoreCase(component)) {
			return;
		}
		synchronized (this) {
			waitingForList = false;
		}
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				if (pleaseWaitBox != null && pleaseWaitBox.isVisible()) {
					pleaseWaitBox.setVisible(false);
				}
				// Alarm.1 to Alarm.n are read and a missing one is skipped, so AlarmCount=3
				// without Alarm.2 lists two alarms.
				int count = hec.util.Util.parseInt(prop.getProperty("AlarmCount", "0"), 0);
				// The alarm shown before keeps its place after a refresh such as one from
				// changeAlarmState; otherwise the first entry is chosen.
				String selected = detailedAlarm;
				alarmList.removeAllItems();
				int select = -1;
				for (int i = 1; i <= count; i++) {
					String item = prop.getProperty("Alarm." + i);
					if (item == null) {
						continue;
					}
					AlarmEntry entry = new AlarmEntry(AlarmStatus.this, item.trim());
					alarmList.addItem(entry);
					if (entry.name.equals(selected)) {
						select = alarmList.getItemCount() - 1;
					}
				}
				componentLabel.setText("Alarms of " + component + ": " + alarmList.getItemCount());
				if (alarmList.getItemCount() == 0) {
					detailsArea.setText("No alarms for " + component + ".");
					enableAlarmButtons(false);
				} else {
					// choosing an entry asks for its details through AlarmSelectionListener
					alarmList.setSelectedIndex(select >= 0 ? select : 0);
				}
			}
		});
	}

	/**
	 * Asks for the detailed status of the chosen alarm.
	 */
	protected void requestAlarmDetails() {
		AlarmEntry entry = (AlarmEntry) alarmList.getSelectedItem();
		if (entry == null) {
			return;
		}
		// Recorded before sending, so setAlarmDetails accepts the reply for this alarm only.
		detailedAlarm = entry.name;
		enableAlarmButtons(true);
		String reply = send("ReportAlarmDetails", "AlarmName=" + entry.name + ";");
		if (reply != null) {
			detailsArea.setText("Unable to ask for the details of " + entry.name + ":\n" + reply);
		}
	}

	/**
	 * Takes the reply "DetailedStatusOfAlarm=alarm;key=value;..." and shows it, one key a line.
	 */
	public void setAlarmDetails(String message) {
		DataStatusProperties prop = new DataStatusProperties().setPropertiesFromString(message);
		String alarm = prop.getProperty("DetailedStatusOfAlarm", "");
		// Only the reply for the alarm asked about last is shown, and its name is compared
		// exactly, with case counting, unlike the component name.
		if (detailedAlarm == null || !detailedAlarm.equals(alarm)) {
			return;
		}
		List keys = new ArrayList();
		for (Enumeration e = prop.propertyNames(); e.hasMoreElements();) {
			keys.add(e.nextElement());
		}
		// Keys are sorted in String order, so the text does not depend on property order. Example:
		// DetailedStatusOfAlarm=X;State=On;Count=2 prints "Alarm X", then "Count: 2", then "State:
		// On".
		Collections.sort(keys);
		final StringBuffer text = new StringBuffer("Alarm " + alarm + "\n");
		for (int i = 0; i < keys.size(); i++) {
			String key = (String) keys.get(i);
			if (!key.equals("DetailedStatusOfAlarm")) {
				text.append(key).append(": ").append(prop.getProperty(key)).append('\n');
			}
		}
		// The text is built on the calling thread and only put into the area on the event thread.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				detailsArea.setText(text.toString());
				// Moving the caret to 0 scrolls the area back to the top.
				detailsArea.setCaretPosition(0);
			}
		});
	}

	/**
	 * Sends the state change ("AcknowledgeAlarm", "DeactivateAlarm" or "ResetAlarm") for the chosen
	 * alarm and asks for the list again; the server decides whether the change is allowed.
	 */
	protected void changeAlarmState(String messageType) {
		AlarmEntry entry = (AlarmEntry) alarmList.getSelectedItem();
		if (entry == null) {
			return;
		}
		String reply = send(messageType, "AlarmName=" + entry.name + ";");
		if (reply != null) {
			detailsArea.setText("Unable to send " + messageType + " for " + entry.name + ":\n" + reply);
			return;
		}
		// The list is asked for again, and it reselects the same alarm.
		requestAlarmList();
	}

	private String send(String messageType, String rest) {
		// Without a listener URL, the shared ComponentStatusFrame.myURL is used. Example: asking
		// for the details of alarm a of component c with URL u sends
		// "ListenerURL=u;ComponentName=c;AlarmName=a;".
		String url = listenerURL != null ? listenerURL : ComponentStatusFrame.myURL;
		return messageClient.sendMessage(messageType, "ListenerURL=" + url + ";ComponentName=" + messageSource + ";" + rest);
	}

	private void enableAlarmButtons(boolean enable) {
		// The OK and View buttons are never disabled here.
		acknowledgeButton.setEnabled(enable);
		deactivateButton.setEnabled(enable);
		resetButton.setEnabled(enable);
	}

	/*
	 * Accessors for the listeners of this dialog
	 */
	static JButton getOkButton(AlarmStatus status) {
		return status.okButton;
	}

	/**
	 * OK only hides the dialog; its state stays until the next setMessageSource.
	 */
	static void okButtonPressed(AlarmStatus status) {
		status.setVisible(false);
	}

	static JButton getAcknowledgeButton(AlarmStatus status) {
		return status.acknowledgeButton;
	}

	static JButton getDeactivateButton(AlarmStatus status) {
		return status.deactivateButton;
	}

	static JButton getResetButton(AlarmStatus status) {
		return status.resetButton;
	}

	static JComboBox getAlarmList(AlarmStatus status) {
		return status.alarmList;
	}

	/**
	 * Construct a window and button to appear to block input while the alarm status requests are processed and waiting
	 * for the messages to be returned from the status server.
	 *
	 */
	static class PleaseWaitBox extends JDialog {

		/**
		 * Button to stop waiting.
		 */
		private JButton cancelButton = new JButton();
		private JDialog parentJDlg = null;
		/**
		 * Dialog this box waits for; its message client supplies the server URL in the title.
		 */
		final AlarmStatus alarmStatus;

		/**
		 * Class constructor.
		 */
		private PleaseWaitBox(AlarmStatus alarmStatusDialog, JDialog parent) {
			super(parent);
			alarmStatus = alarmStatusDialog;
			// This runs before parentJDlg is assigned. The override below only positions the dialog
			// when it is being shown.
			setVisible(false);
			parentJDlg = parent;
			setTitle("Waiting for response from Messager Server at " + alarmStatus.messageClient.getMessageServerURL() + " . . .");
			getContentPane().setLayout(new FlowLayout());

			//Set our background color and other typical window-related tasks:
			setBackground(AlarmStatus.backgroundColor);
			// The size is set before the dialog is shown, because setVisible centres it using
			// getSize().
			setSize(480, 60);
			cancelButton.setLabel("Cancel");
			cancelButton.setActionCommand("Cancel");
			getContentPane().add(cancelButton);

			/**
			 * Add an action listener to this button so we can cancel the wait.
			 */
			PleaseWaitBoxListener pwbl = new PleaseWaitBoxListener(this, null);
			cancelButton.addActionListener(pwbl);
		}

		/**
		 * Pause, waiting for notification from the user that its okay to proceed.
		 * The dialog is shown modally until it is dismissed.
		 */
		protected void pleaseWait() {
			// Being modal, setVisible(true) blocks the caller until the dialog is hidden.
			setModal(true);
			setVisible(true);
		}

		/**
		 * Make this dialog visible or not.
		 *
		 * @param onOff TRUE to show, FALSE to hide the window.
		 */
		@Override
		public void setVisible(boolean onOff) {
			if ( onOff ) {
				// The dialog is centred on its parent. Example: a parent at 100,100 sized 800x600 with
				// this 480x60 box gives 260,370.
				Rectangle cursorBounds = getParent().getBounds();
				Dimension labelSize	= getSize();
				setLocation(cursorBounds.x + (cursorBounds.width-labelSize.width)/2,
							cursorBounds.y + (cursorBounds.height-labelSize.height)/2);
			}
			super.setVisible(onOff);
		}

		PleaseWaitBox(AlarmStatus alarmStatusDialog, JDialog parent, AlarmStatusAccess access) {
			// The access argument is unused and only selects this constructor.
			this(alarmStatusDialog, parent);
		}

		static JButton getCancelButton(PleaseWaitBox box) {
			return box.cancelButton;
		}

		static JDialog getParentDialog(PleaseWaitBox box) {
			return box.parentJDlg;
		}
	}
}
