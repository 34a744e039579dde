package hec.datastatus.ui.client;

import hec.util.Util;

import java.awt.Button;
import java.awt.Choice;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Panel;
import java.awt.TextField;
import java.util.StringTokenizer;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.SwingConstants;

/*
 * A dialog for entering the message server address, port, message source and replay hours of a StatusClient.
 */
public class StatusClient$ServerParameterDialog extends JDialog {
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
	protected StatusClient$ServerParameterDialog(StatusClient s, StatusClient parent) {

		// The client itself is the owner of the dialog, while the s argument supplies the shared
		// constraints and the settings; the two may be different objects.
		super(parent);
		
		this.statusClient = s;

		// Top-level dialog stuff
		setResizable(true);
		setBackground(StatusClient.backgroundColor);
		setTitle("Message Server Connection Parameters");
		getContentPane().setLayout(new GridBagLayout());
		setSize(750,180);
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
		statusClient.gbc.gridx = 1;
		// Only the choice column has a weight, so it takes all of the extra width of the panel.
		statusClient.gbc.weightx = 1;
		statusClient.gbc.weighty = 1;
		statusClient.gbc.fill = GridBagConstraints.HORIZONTAL;
		((GridBagLayout) msPanel.getLayout()).setConstraints(messageSourceField, statusClient.gbc);
		msPanel.add(messageSourceField);
		statusClient.gbc.anchor = GridBagConstraints.WEST;
		statusClient.gbc.gridx = 2;
		statusClient.gbc.weightx = 0;
		statusClient.gbc.weighty = 0;
		statusClient.gbc.fill = GridBagConstraints.NONE;
		((GridBagLayout) msPanel.getLayout()).setConstraints(updateListButton, statusClient.gbc);
		msPanel.add(updateListButton);
		statusClient.gbc.gridx = 0;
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
		ServerParameterButtonListener sbListener = new ServerParameterButtonListener(this, null);
		okButton.addActionListener(sbListener);
		ServerParameterEnterKeyListener pListener = new ServerParameterEnterKeyListener(this, null);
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
			int addressBegins = -1;
			while (statusClient.messageServerURL.charAt(++addressBegins)=='/');
			portNumberField.setText(statusClient.messageServerURL.substring(portIndex+1));
			iPAddressField.setText(statusClient.messageServerURL.substring(addressBegins,portIndex));
			// Asks the server for its sources, so the choice can later be refilled from the reply.
			requestSourceList();
		}
		if (statusClient.messageSource!=null && statusClient.messageSource.length()>0) {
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
			String messageSource = messageSourceField.getSelectedItem();
			// A field that cannot be parsed becomes 0 hours of replay.
			int replayHours = Util.parseInt(replayHoursField.getText(),0);
			// Logged only when the output level is 2 or higher.
			if (statusClient.outputLevel >= 2) statusClient.writeLogLine("trying new connection: "+messageSource+" "+messageServerURL+" "+replayHours,true);
			statusClient.connectToServer(messageSource, messageServerURL, replayHours);
		}
	}

	/*
	 * Private method that builds the URL string for connections to a message server, or null if it is not valid
	 */
	private String buildServerUrl() {

		String ip = iPAddressField.getText();
		String pt = portNumberField.getText();
		// Builds the same "//address:port" form that the constructor takes apart.
		String messageServerURL = "//"+ip+":"+pt;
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

		String messageServerURL = buildServerUrl();
		if (messageServerURL != null) {
			// The message client is set to the proposed server before the request goes out,
			// whatever the outcome of the request.
			StatusClient.getMessageClient(statusClient).set(statusClient.getListenerName(), messageServerURL);
			String messageSourceMask = "*";
			// Without a component name the mask "*" matches every source; with a name such as
			// "abc" it becomes "*abc*".
			if (statusClient.componentName.length()>0) messageSourceMask = '*'+statusClient.componentName+'*';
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
		messageSourceField.removeAll();

		// The list is separated by slashes; empty tokens are skipped, so "a//b" gives two items.
		StringTokenizer msList = new StringTokenizer(messageSourceList,"/");
		while (msList.hasMoreTokens()) {
			messageSourceField.add(msList.nextToken());
		}
		messageSourceField.setVisible(true);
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

	static void fillMessageSources(StatusClient$ServerParameterDialog dialog, String messageSourceList) {
		dialog.fillMessageSources(messageSourceList);
	}

	static Button getOkButton(StatusClient$ServerParameterDialog dialog) {
		return dialog.okButton;
	}

	static void connectFromFields(StatusClient$ServerParameterDialog dialog) {
		dialog.connectFromFields();
	}

	static Button getCancelButton(StatusClient$ServerParameterDialog dialog) {
		return dialog.cancelButton;
	}

	static JButton getUpdateListButton(StatusClient$ServerParameterDialog dialog) {
		return dialog.updateListButton;
	}

	static void requestSourceList(StatusClient$ServerParameterDialog dialog) {
		dialog.requestSourceList();
	}

	static TextField getIPAddressField(StatusClient$ServerParameterDialog dialog) {
		return dialog.iPAddressField;
	}
}
