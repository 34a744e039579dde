/*
 * Builds the shared status window that every component-status view extends, and wires all such
 * windows to one message server. Calling set() lays out the frame, then brings up process-wide
 * state on first use: the local IP, two background threads, a MessageClient and the list of
 * handled components. Later frames reuse that static state, and each frame registers in
 * componentStatusFramesRunning so that text can be broadcast to every open frame. Any failure
 * during set() shows a modal InfoDialog and closes the frame through exitApplication(). Subclasses
 * supply updateStatus() and override displayUserText() to show messages.
 */
package hec.datastatus.ui.client;

import hec.message.MessageClient;
import hec.message.MessageConst;
import hec.util.Util;

import java.awt.Button;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.net.InetAddress;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.KeyStroke;

/**
 *  Component status graphical user interface.
 */
public abstract class ComponentStatusFrame extends JFrame implements MessageConst {

	/**
	 * Shared with ComponentStatusPanel, so the frame and its rows draw on the same background.
	 */
	public static final Color backgroundColor = LabelValuePairFactory.background;
	
	protected final static boolean DEBUG = false;

	/**
	 * These statics are filled by the first frame's set() and reused by every later frame in the
	 * same JVM.
	 */
	protected static String myIP 						= null;
	protected static int myPort						= 0;
	protected static String myURL						= null;
	protected static String messageServerURL			= null;
	protected static String [] messageServerAParts	= null;

	/**
	 * Registry of open frames, guarded by synchronizing on the Vector itself. exitApplication()
	 * uses it to decide when the JVM may exit, and broadcasts walk it.
	 */
	protected static Vector componentStatusFramesRunning = null;
	/**
	 * Overwritten by every set() call, so the most recent frame's setting applies when the last
	 * frame closes.
	 */
	protected static boolean killVirtualMachineOnExit = false;
	
	protected static MessageClient messageClient = null;
	protected static InfoDialog infoDialog 		= null;

	protected static StatusMessageListener watchForServer	= null;
	protected static  StatusFrameUpdater updateStatusFrames = null;

	/**
	 * Created empty on first set() and shared by all frames.
	 */
	protected static Properties statusProp = null;

	protected static final String notFoundStr = "not found";
	
	protected static final String TIMESTAMP_KEY = "TimeStamp";

	protected JMenuBar menuBar 				= new JMenuBar();
	protected JMenu viewMenu 					= new JMenu(); 
	protected JMenu toolsMenu					= new JMenu();
	protected static AlarmStatus alarmStatusDialog  = null;

	public JMenuItem refreshItem 			= new JMenuItem();
	public JMenuItem closeItem 				= new JMenuItem();
	public JMenuItem traceItem				= new JMenuItem();
	
	public JButton closeButton = new JButton("Close");
	
	protected String compStatusName = null;

	protected JLabel columnHeadings			= new JLabel("Last HeartBeat                Alarms                                                    ");
	protected JPanel componentPanel = new JPanel();
	/**
	 * One constraints object reused for every cell, so each layout block resets every field it
	 * depends on.
	 */
	protected GridBagConstraints gbc = new GridBagConstraints();
	
	
	// Identify this client and connect to the message server.
	public void set(String messageServerURL, boolean _killVirtualMachineOnExit) {
		
		// The first non-empty URL wins; later frames keep the stored one even if they pass a
		// different argument.
		if (ComponentStatusFrame.messageServerURL == null 
		 || ComponentStatusFrame.messageServerURL.length() <= 0) {
			ComponentStatusFrame.messageServerURL = messageServerURL;
		}

		setVisible(false);
		killVirtualMachineOnExit = _killVirtualMachineOnExit;

		setSize(860, 450);
		setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
		getContentPane().setBackground(backgroundColor);
		getContentPane().setLayout(new GridBagLayout());
		
		// Only the first frame becomes the dialog's owner, so the dialog always centres on that
		// frame.
		if (infoDialog == null) infoDialog = new InfoDialog(this);

		// This check runs outside the lock, so the first set() calls are expected to come from one
		// thread.
		if(componentStatusFramesRunning == null) 
			componentStatusFramesRunning = new Vector();
		synchronized(componentStatusFramesRunning) {
			componentStatusFramesRunning.addElement(this);
		}

		columnHeadings.setHorizontalAlignment(JLabel.RIGHT);
		columnHeadings.setSize(150, 30);
		gbc.anchor = GridBagConstraints.EAST;
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.gridwidth = 3;
		gbc.gridheight = 1;
		gbc.weightx = 0;
		gbc.weighty = 0;
		gbc.fill = GridBagConstraints.NONE;
		((GridBagLayout) getContentPane().getLayout()).setConstraints(columnHeadings, gbc);
		getContentPane().add(columnHeadings);


		componentPanel.setBackground(backgroundColor);
		gbc.anchor = GridBagConstraints.CENTER;
		gbc.gridx = 0;
		gbc.gridy = 1;
		gbc.gridwidth = 3;
		gbc.gridheight = 1;
		gbc.weightx = 0;
		gbc.weighty = 0;
		gbc.fill = GridBagConstraints.BOTH;
		((GridBagLayout) getContentPane().getLayout()).setConstraints(componentPanel, gbc);
		getContentPane().add(componentPanel);


		gbc.anchor = GridBagConstraints.EAST;
		gbc.gridx = 2;
		gbc.gridy = 2;
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbc.weightx = 0;
		gbc.weighty = 0;
		// These insets stay on gbc after this point; any cell added later inherits the 20-pixel
		// top gap unless it resets them.
		gbc.insets = new Insets(20, 0, 0, 0);
		gbc.fill = GridBagConstraints.NONE;
		((GridBagLayout) getContentPane().getLayout()).setConstraints(closeButton, gbc);
		getContentPane().add(closeButton);

		closeButton.setBackground(backgroundColor);
		

		menuBar.setBackground(backgroundColor);
		setJMenuBar(menuBar);
		
		viewMenu.setBackground(backgroundColor);
		viewMenu.setText("View");
		viewMenu.setActionCommand("View");
		viewMenu.setMnemonic(KeyEvent.VK_V);
		menuBar.add(viewMenu);
		
		
		refreshItem.setBackground(backgroundColor);
		refreshItem.setText("Refresh information immediately");
		refreshItem.setActionCommand("Refresh...");
		refreshItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_R, InputEvent.CTRL_MASK));
		refreshItem.setMnemonic(KeyEvent.VK_R);
		viewMenu.add(refreshItem);
		
		
		closeItem.setBackground(backgroundColor);
		closeItem.setText("Close");
		closeItem.setActionCommand("Close");
		closeItem.setMnemonic(KeyEvent.VK_C);
		viewMenu.add(closeItem);
		
		
		String msg = null;

		if (statusProp == null) statusProp = new Properties();

		if (myIP == null) {
			try { myIP = InetAddress.getLocalHost().getHostAddress(); }
			catch (Exception e) {
				msg = "Unable to determine host machine IP address: " + e;
				displayUserText(msg);
				infoDialog.displayInfo(compStatusName, 
									   "Fatal error: " + msg);
				exitApplication();
				return;
			}

		}

		if (watchForServer == null) {
			watchForServer = new StatusMessageListener();
			// One above the calling thread's priority, so the listener threads are scheduled ahead
			// of the UI thread that waits on them.
			watchForServer.setPriority(Thread.currentThread().getPriority() + 1);
			watchForServer.start();
		}

		if (updateStatusFrames == null) {
			updateStatusFrames = new StatusFrameUpdater();
			updateStatusFrames.setPriority(Thread.currentThread().getPriority() + 1);
			updateStatusFrames.start();
		}

		// This validates the argument passed in, not the stored static, so a bad argument fails
		// here even when an earlier frame already set a good URL.
		msg = checkURL(messageServerURL);
		if (msg != null) {
			msg = "Problem with message server URL " + messageServerURL + ": " + msg;
			displayUserText(msg);
			infoDialog.displayInfo(compStatusName, 
								   "Fatal error, invalid message server URL: " + 
								   messageServerURL);
			exitApplication();
			return;
		}

		if (myURL == null) {
			// Polls every 100 ms, up to 200 checks. This frame never assigns myURL itself, so the
			// loop depends on another thread setting it.
			int url_wait = 20000;		// Wait 20 sec for watchForServer to get started.
			int sl = 100;			// Sleep interval (ms).
			for (int i=0; i<url_wait; i+=sl) {
				if (myURL != null) break;
				Util.waitMillis(sl);
			}

			if (myURL == null) {
				displayUserText(" Error with watchForServer.");
				infoDialog.displayInfo(compStatusName,
      					"Unable to start listening to server messages!  "
      						+ "Exiting program . . .");
				exitApplication();
				return;
			}
		}			

		if (messageClient == null) {
			messageClient = new MessageClient();
			// The client is created once and shared by all frames. Its set() call returns null on
			// success and otherwise returns error text.
			messageClient.setAggregationThreshold(20);
			msg = messageClient.set("DataStreamStatus@" + myURL, messageServerURL);

			if (msg != null) {
				String contactMsg = "Unable to contact message server at URL " + messageServerURL + ": ";
				displayUserText(contactMsg);
				displayUserText(msg);
				infoDialog.displayInfo(compStatusName, 
									   "Fatal error " + contactMsg);				
				exitApplication();
				return;
			}
		}

		if (messageServerAParts == null) {
			// A null reply means the request was sent. The component list arrives later and
			// asynchronously in messageServerAParts, which the loop below polls for up to 20 s.
			String reply = messageClient.sendMessage("ListSources", "ListenerURL=" + myURL + 
													   ";This=end;"); 
			msg = "Unable query message server for the components it handles.";
			if (reply != null) {
				displayUserText(msg);
				displayUserText(reply);
				infoDialog.displayInfo(compStatusName, 
									   "Fatal error " + msg);
				exitApplication();
				return;
			}
  
			int url_wait = 20000;		// Wait 20 sec for reply from message server.
			int sl = 100;			// Sleep interval (ms).
			for (int i=0; i<url_wait; i+=sl) {
				if (messageServerAParts != null) break;
				Util.waitMillis(sl);
			}				

			if (messageServerAParts == null) {
				displayUserText(msg);
				infoDialog.displayInfo(compStatusName, 
									   "Fatal error " + msg);
				exitApplication();
				return;
			}
				
		}

		// Created only after messageClient has connected, because the dialog is built around that
		// client.
		if (alarmStatusDialog == null)
			alarmStatusDialog = new AlarmStatus(messageClient);

		// Now make the frame appear.
		setVisible(true);

	}	

	/**
	 * Requires that set() has already completed, otherwise alarmStatusDialog is still null.
	 */
	public void runAlarmStatus(String compName) {
		alarmStatusDialog.setMessageSource(compName);
	}

	public void exitApplication() {
		try {
			
			// The frame is removed from the registry and disposed under the lock, so a concurrent
			// broadcast never reaches a frame that is being disposed.
			setVisible(false);

			synchronized(componentStatusFramesRunning) {
				componentStatusFramesRunning.removeElement(this);
				// The JVM exits only when this frame was the last one registered and the kill flag
				// is set. Otherwise only this frame goes away and the shared threads keep running.
				if (componentStatusFramesRunning.size() <= 0 && killVirtualMachineOnExit) System.exit(0);
				dispose();
			}

		} catch (Exception e) {}  
	}

	protected abstract void updateStatus();
	
//======================================================================================
	

	// Check a URL to see if it is formatted as:  "10.22.35.62:9025".
	// Return null if the URL is valid, otherwise the return a string containing the error.
	public static String checkURL(String urlStr) {

		String msg = null;
		String err = null;

		if (urlStr == null || urlStr.length() <= 0) err = "null or an empty String";
		else {
			int ci = urlStr.indexOf(':');
			if (ci < 0) err = "no colon delimiter was found.";
			else {

				// A non-numeric port parses to -1 and so falls below the lower bound of 10.
				int port = Util.parseInt(urlStr.substring(ci + 1), -1);
				if (port < 10 || port > 99999) err = " the port number was not between 10 and 99999";
				else {

					int st = 0;
					if (urlStr.startsWith("//")) st = 2;
					StringTokenizer stk = new StringTokenizer(urlStr.substring(st, ci), ".");
					if (stk.countTokens() != 4) 
						err = "should be 4 fields in IP address, but counted " + stk.countTokens();
					else {
						int ntok = 0;
						// Stops at the first bad field, so the message reports only one error.
						while (stk.hasMoreTokens() && err == null) {
							int num = Util.parseInt(stk.nextToken(), -1);
							// Each field must be 0 to 999.
							if (num < 0 || num > 999) err = "of invalid field in IP address, "
																  + "must be between 0 and 999";
						}
					}
				}
			}
		}

		if (err == null) return null;
		else {
			msg = "URL " + urlStr + " is invalid because " + err;
			return  msg;
		}
	}

	/**
	 * Does nothing here; subclasses override it to show text, and both the fatal paths and the
	 * broadcasts call it.
	 */
	protected void displayUserText(String s) {}

	private static void broadcastUserTextToAllFrames(String msg) { 

		Object o = null;
		try {
			synchronized (componentStatusFramesRunning) {
				for (int i=0; 
					 i < componentStatusFramesRunning.size(); 
					 i++) {
					// Each frame's exceptions are caught on their own, so one failing frame does
					// not stop delivery to the rest.
					try { 
						o = componentStatusFramesRunning.elementAt(i);
						((ComponentStatusFrame) o).displayUserText(msg);
					}
					catch (Exception e) { }
				}
			}
		}
		catch (Exception e) { }
	}
	
	static void broadcastUserText(String msg) {
		broadcastUserTextToAllFrames(msg);
	}

	/**
	 * Writes a message of the shared listener to the standard output and to every open frame.
	 */
	static void logMessage(String msg) {
		System.out.println(msg);
		broadcastUserTextToAllFrames(msg);
	}



	/**
	 * A modal message box shared by all frames. It is closed by the window close box, the OK
	 * button, or Enter on that button.
	 */
	public static class InfoDialog extends JDialog {

		private Button okButton = new Button();
		private JLabel infoLabel = new JLabel();

		private GridBagConstraints gbc = new GridBagConstraints();

		private InfoDialog(Frame parent) {
			super(parent);
			setVisible(false);
			getContentPane().setLayout(new GridBagLayout());
			setBackground(ComponentStatusFrame.backgroundColor);

			setSize(600, 100);

			okButton.setLabel("OK");
			okButton.setActionCommand("OK");

			gbc.anchor = GridBagConstraints.CENTER;
			gbc.gridx = 0;
			gbc.gridy = 0;
			gbc.gridwidth = 3;
			gbc.gridheight = 1;
			gbc.weightx = 0.5;
			gbc.weighty = 0.2;
			gbc.insets = new Insets(5, 5, 5, 5);
			gbc.fill = GridBagConstraints.BOTH;			
			((GridBagLayout) getContentPane().getLayout()).setConstraints(infoLabel, gbc);
			getContentPane().add(infoLabel);	
			
			gbc.anchor = GridBagConstraints.CENTER;
			gbc.gridx = 0;
			gbc.gridy = 2;
			gbc.gridwidth = 3;
			gbc.gridheight = 1;
			gbc.weightx = 0;
			gbc.weighty = 0;
			gbc.fill = GridBagConstraints.NONE;			
			((GridBagLayout) getContentPane().getLayout()).setConstraints(okButton, gbc);
			getContentPane().add(okButton);

			addWindowListener(new ComponentInfoDialogCloser(this));
			ComponentInfoDialogOkListener okListener = new ComponentInfoDialogOkListener(this);
			ComponentInfoDialogKeyListener keyListener = new ComponentInfoDialogKeyListener(this); 
			okButton.addActionListener(okListener);
			okButton.addKeyListener(keyListener);
		}

		/**
		 * Display information in dialog.
		 */
		public void displayInfo(String name, String text) {		    
			setTitle("Information regarding " + name + " . . .");
			// The dialog is modal, so setVisible(true) blocks the caller until the user closes it.
			// On the fatal paths in set(), exitApplication() therefore runs only after the message
			// is dismissed.
			setModal(true);
			infoLabel.setText(text);
			setVisible(true);
		}

		@Override
		public void setVisible(boolean b) {

		 if (b) {
			 // Centres the dialog on its owner. For an owner at (100,100) sized 860x450 and this
			 // 600x100 dialog, the result is x = 100 + 130 = 230 and y = 100 + 175 = 275.
			 Rectangle r1 = getParent().getBounds();
			 Dimension d2 = getSize();
			 setLocation(r1.x + (r1.width  - d2.width ) / 2,
						 r1.y + (r1.height - d2.height) / 2);
		 }
		 super.setVisible(b);
		}

		/**
		 * Gives other classes in the package access to the private OK button.
		 */
		static Button getOkButton(InfoDialog dialog) {
			return dialog.okButton;
		}

	}
	

		/**
		 * Close info dialog when its window is closed.
		 */
		private static class ComponentInfoDialogCloser extends WindowAdapter{

			private final InfoDialog dialog;

			ComponentInfoDialogCloser(InfoDialog dialog) {
				this.dialog = dialog;
			}

			public void windowClosing(WindowEvent we) {
				dialog.setVisible(false);
			}
			public void windowActivated(WindowEvent e) {}
		}

		/**
		 * Close info dialog when the OK button is clicked.
		 */
		private static class ComponentInfoDialogOkListener implements ActionListener {

			private final InfoDialog dialog;

			ComponentInfoDialogOkListener(InfoDialog dialog) {
				this.dialog = dialog;
			}
    
			public void actionPerformed(ActionEvent e) {
				dialog.setVisible(false);
			}

		}

		/**
		 * Close info dialog when Enter is pressed on the OK button.
		 */
		private static class ComponentInfoDialogKeyListener extends KeyAdapter {

			private final InfoDialog dialog;

			ComponentInfoDialogKeyListener(InfoDialog dialog) {
				this.dialog = dialog;
			}

			/**
			 * Listens on key release rather than key press.
			 */
			public void keyReleased(KeyEvent e) {
				if (e.getKeyCode() == KeyEvent.VK_ENTER)
					dialog.setVisible(false);
			}

		}



    
}
