package hec.datastatus.ui.dataStream;

import hec.datastatus.ui.client.DbiStatus;
import hec.message.MessageClient;
import hec.message.MessageConst;
import hec.util.Util;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.net.InetAddress;
import java.util.Date;
import java.util.Enumeration;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

/**
 * One frame per data stream; frames in this VM share the static connection state below (IP,
 * listener URL, message client, component list, status table), so only the first frame to
 * initialize sets it up.
 */
public class DataStreamSchematic extends JFrame implements MessageConst {
	// static variables shared by all instances . . .
	private static String myIP = null, myURL = null, messageServerURL = null;
	private static int    myPort = 0;
	private static String[] messageServerAParts = null;
	/**
	 * Holds every open schematic; exitApplication removes from it and broadcastMessage walks it,
	 * both under its lock.
	 */
	private static Vector dataStreamSchematicsRunning = null;
	private static Properties cwmsprop = null;
	private static Color backgroundColor = Color.yellow;

	private static Insets inset10top  = new Insets(10,0,0,0),
					      inset5Around       = new Insets(5,5,5,5),	
					      noInsets = new Insets(0,0,0,0);

	private static boolean killVirtualMachineOnExit = false;
	private static MessageClient messageClient = null;
	private static InfoDialog infoDialog = null;

	private static ServerWatcherThread watchForServer = null;
	/**
	 * Keyed by component name, each value a Properties carrying a Long under TIMESTAMP_KEY;
	 * updateComponentStatus waits on this object for changes, so whoever fills it must notify on
	 * the same object.
	 */
	private static Properties statusProp = null;
	
    // debugging . . .
	private static final boolean DEBUG = true;

	private static final String notFoundStr = "not found";
	private static final String TIMESTAMP_KEY = "TimeStamp";
	

	////////////////////////////////////////////////////////////
	////////////   User Interface Components
	////////////////////////////////////////////////////////////

	protected JMenuBar menuBar = new JMenuBar();
	protected JMenu viewMenu = new JMenu(), toolsMenu = new JMenu();
	protected JMenuItem refreshItem = new JMenuItem(), closeItem = new JMenuItem(), 
						 traceItem = new JMenuItem();

	private String  dataStreamName = null;
	private String  dataStreamSchematicName = null;

	// these index values are used for many other vectors in the data stream schematic
	// changes here must be echoed to the other arrays!
	private final static int senderIndex=0, WRITER_INDEX=1, readerIndex=2, 
						     processShefitIndex=3,
						     DBI_INDEX=4;

	public final static Color ragRed=new Color(255,102,102),ragAmber=new Color(250,102,0),
							  ragGreen=new Color(140,220,140),   
							  ragBlue = new Color(102,204,255),
							  ragYellow=new Color(255,255,0), 
							  ragCyan = new Color(0,255,255), 
							  ragBlack = new Color(0,0,0), ragWhite = new Color(255,255,255),
								ragMagenta = new Color(255,0,255),
								ragLightRed=new Color(255,127,127);   


	// components shown in the pane within the data stream schematic	
	private JButton senderButton   = new JButton("sender component unknown"), 
					writerButton   = new JButton("writer component unknown"),
					readerButton   = new JButton("reader component unknown"), 
					processShefitButton   = new JButton("processShefit component unknown"), 
					dbiButton      = new JButton("Dbi component unknown");
	
	private DCWriterStatus writerDisplay = null;
	private DbiStatus dbiDisplay = null;

	private GridBagConstraints gbc = new GridBagConstraints();

	private String[] componentIDNames = {"StreamSender", "DCWriter", "DCReader", 
										"ProcessShefit",     "Dbi"};
	/**
	 * Filled only for components whose status arrived; read only when the matching doUpdate flag
	 * is set.
	 */
	private Properties[] componentStatus = new Properties[5];
	private JButton[] componentIDButtons = {senderButton, writerButton, readerButton,
										processShefitButton, dbiButton};
	/**
	 * Set when a fresh status arrives and cleared once that button has been repainted.
	 */
	private boolean[] doUpdate = {false,false,false,false,false};	
					
	//////////////////////////////////////////////////////////////
	///////////////// Constructors
	//////////////////////////////////////////////////////////////
			
	public DataStreamSchematic(String dataStreamName, String messageServerURL) {
		this(dataStreamName, messageServerURL, false);
	}

	public DataStreamSchematic(String dataStreamName, String messageServerURL, 
							   boolean killVirtualMachineOnExit) {

		// cache the following for later use . . .
		DataStreamSchematic.messageServerURL = messageServerURL;
		
		try {
     		 // Failure here is only logged, and the frame falls back to the default look and feel.
     		 UIManager.setLookAndFeel("com.sun.java.swing.plaf.windows.WindowsLookAndFeel");
		 	
			for (int i=0; i < componentIDButtons.length; i++) {
				SwingUtilities.updateComponentTreeUI(componentIDButtons[i]);
			}
			SwingUtilities.updateComponentTreeUI(this);
		} catch (Exception e) { 
			System.out.println("Exception setting look and feel: " + e);
		} // end setting look and feel

		// initialize frame width, height and text . . .
		setVisible(false);
		this.dataStreamName = dataStreamName;
		dataStreamSchematicName = dataStreamName + "DataStreamSchematic";
		DataStreamSchematic.killVirtualMachineOnExit = killVirtualMachineOnExit;
		setSize(1000,480);
		setTitle(dataStreamName + " Data Stream Status");

		// Closing goes through MyWindowListener so the frame leaves the running list before it is
		// disposed.
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		if (getBackground() != null) {
			backgroundColor = getBackground();
		}
		getContentPane().setBackground(backgroundColor);
		getContentPane().setLayout(new GridBagLayout());
				
		// A single dialog is shared by all frames and stays bound to the first frame as its
		// parent.
		if (infoDialog == null) {
			infoDialog = new InfoDialog(this);
		}

		// don't worry about synchronizing the construction of the static member
		if (dataStreamSchematicsRunning == null) {
			dataStreamSchematicsRunning = new Vector();
		}
		synchronized (dataStreamSchematicsRunning) {
			dataStreamSchematicsRunning.addElement(this);		
		}		

		// ---- begin adding components to myself 
		JPanel componentPanel = new JPanel();
		componentPanel.setLayout(new GridLayout(5,1,10,10));
	
		//configure the gridBagConstraints
		gbc.anchor = GridBagConstraints.NORTHEAST;
	
		gbc.gridx = 1;
		gbc.gridy = 1;
		gbc.gridwidth  = 1;
		gbc.gridheight = 1;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.insets = inset5Around;
		gbc.fill   = GridBagConstraints.BOTH;
		((GridBagLayout)getContentPane().getLayout()).setConstraints
				(componentPanel, gbc);
		getContentPane().add(componentPanel);

		// Buttons stay disabled until bindComponentId matches them to a server component; only
		// enabled buttons are polled.
		senderButton.setEnabled(false);
		senderButton.setToolTipText("Launch the detailed status display for StreamSender");
		writerButton.setEnabled(false);
		writerButton.setToolTipText("Launch the detailed status display for DCWriter");
		readerButton.setEnabled(false);
		readerButton.setToolTipText("Launch the detailed status display for DCReader");
		processShefitButton.setEnabled(false);
		processShefitButton.setToolTipText("Launch the detailed status display for ProcessShefit");
		dbiButton.setEnabled(false);
		dbiButton.setToolTipText("Launch the detailed status display for the Dbi");

		componentPanel.add(senderButton);
		componentPanel.add(writerButton);
		componentPanel.add(readerButton);
		componentPanel.add(processShefitButton);
		componentPanel.add(dbiButton);
		// ----- done adding components to MyFrame -----------------

		MyWindowListener myWindowListener = new MyWindowListener();
		addWindowListener(myWindowListener);

		// set up listeners . . .
		MyActionListener myActionListener      = new MyActionListener();
		MyKeyListener    myKeyListener         = new MyKeyListener();
		
				
		// ----- set up menu bar ------------

		setJMenuBar(menuBar);
		
		viewMenu.setText("View");
		viewMenu.setActionCommand("View");
		viewMenu.setMnemonic('V');
		menuBar.add(viewMenu);
    
		toolsMenu.setText("Tools");
		toolsMenu.setActionCommand("Tools");
		toolsMenu.setMnemonic('T');
		menuBar.add(toolsMenu);

		refreshItem.setText("Refresh information immediately");
		refreshItem.setActionCommand("Refresh...");
		refreshItem.setAccelerator(KeyStroke.getKeyStroke(
			         KeyEvent.VK_R, InputEvent.CTRL_MASK));
		refreshItem.setMnemonic(KeyEvent.VK_R);
		viewMenu.add(refreshItem);
		
		closeItem.setText("Close"); 
		closeItem.setActionCommand("Close");
		closeItem.setMnemonic('C');
		viewMenu.add(closeItem);
		
		traceItem.setText("Trace data through pipeline . . .");
		traceItem.setActionCommand("Trace");
		traceItem.setMnemonic('T');
		traceItem.setEnabled(false);
		toolsMenu.add(traceItem);

    	// ----- End menu bar ------------
    
    	// ------- Add Listeners to components -----------
    	closeItem.addActionListener(myActionListener);    	
    	traceItem.addActionListener(myActionListener);    	
    	refreshItem.addActionListener(myActionListener);    	
    	
    	senderButton.addActionListener(myActionListener);
    	senderButton.addKeyListener(myKeyListener);
    	writerButton.addActionListener(myActionListener);
    	writerButton.addKeyListener(myKeyListener);
    	readerButton.addActionListener(myActionListener);
    	readerButton.addKeyListener(myKeyListener);
    	processShefitButton.addActionListener(myActionListener);
    	processShefitButton.addKeyListener(myKeyListener);
    	dbiButton.addActionListener(myActionListener);
    	dbiButton.addKeyListener(myKeyListener);
    	
    	setVisible(true);
    	
    	// connect to the message server and get the initial component status
		initializeConnection();			
	}
	
	
	////////////////////////////////////////
	//////// Action Listener classes.
	////////////////////////////////////////

	class MyActionListener implements ActionListener {
		public void actionPerformed(final ActionEvent event) {

			// Work runs off the event thread because refresh can block up to ten seconds; several
			// clicks can therefore run at once.
			new Thread() {
				public void run() {
							
				String actionCommand = event.getActionCommand();
				
				if (DEBUG) {
					logMessage("Action performed: " + (actionCommand != null ? actionCommand.toString() : "NULL" ));				
				}
				
				// trace the data through the pipeline
				if (event.getSource() == traceItem) {
					// no way to trace data yet . . .
																			
				} else if (event.getSource() == refreshItem) {
					if (DEBUG) { logMessage("refresh pressed"); }
					updateComponentStatus();
										
				} else if (event.getSource() == senderButton) {
					showSenderNotImplemented();
				} else if (event.getSource() == writerButton) {
						if (DEBUG) { logMessage("writer pressed"); }
						showWriterStatus();
							
				} else if (event.getSource() == readerButton) {
					showReaderNotImplemented();
				
				} else if (event.getSource() == processShefitButton) {
					showProcessShefitNotImplemented();
	
				} else if (event.getSource() == dbiButton) {
						showDbiStatus();
														
				} else if (event.getSource() == closeItem) {
					exitApplication();		
						
				} else {
					// if code here, you asked to do something you didn't program!
					infoDialog.displayInfo(dataStreamSchematicName, 
					"Unable to " + actionCommand);		
				}
			  }
		  }.start();

		} // end Action Performed 
		
	} // end MyActionListener 
	
	// handles keystrokes entered when button is active . . .
	protected class MyKeyListener implements KeyListener {
		public void keyPressed(KeyEvent keyEvent) {
			// if the users presses enter while one of the buttons is active . . . 
			if (keyEvent.getComponent() instanceof JButton && 
				keyEvent.getKeyCode() == KeyEvent.VK_ENTER) {
				// - when the user types Enter on one of the buttons,
				//   click it so its action listeners are fired
				logMessage("KeyPressed [ENTER] detected on button");
				((JButton)keyEvent.getComponent()).doClick();
			}
		}
		public void keyTyped(KeyEvent keyEvent) {}
		public void keyReleased(KeyEvent keyEvent) {}
	}	
	
	
	// -----Class: MyWindowListener ---------------------------------------------
	// This is when the user closes the main frame.
	// When that happens, we'll simply close the application.
	class MyWindowListener extends WindowAdapter {

		public void windowClosing(WindowEvent e) {
	   		exitApplication();
		}
	}

	private void showSenderNotImplemented() {
		infoDialog.displayInfo(dataStreamSchematicName, "Feature not implemented.");					
	}
	
	private void showWriterStatus() {
		// The display is built once and reused; later clicks only show it again.
		if (writerDisplay == null) {
			writerDisplay = new DCWriterStatus(messageServerURL, 
								componentIDNames[WRITER_INDEX], 24, false);
		} else {
			if (DEBUG) {logMessage("setting writer visible");}
			writerDisplay.setVisible(true);
		}					
	}
	
	private void showReaderNotImplemented() {
		infoDialog.displayInfo(dataStreamSchematicName, "Feature not implemented.");	
		
	}
	
	private void showProcessShefitNotImplemented() {
		infoDialog.displayInfo(dataStreamSchematicName, "Feature not implemented.");	
	}
	
	private void showDbiStatus() {
		if (dbiDisplay == null) {
			dbiDisplay = new DbiStatus(messageServerURL, 
								componentIDNames[DBI_INDEX], 24, false);
		} else {
			if (DEBUG) {logMessage("setting dbi status visible");}
			dbiDisplay.setVisible(true);

		}
	}
	////////////////////////////////////////////////////////////
	////////////   End User Interface Components
	////////////////////////////////////////////////////////////
	
	
	////////////////////////////////////////////////////////////
	////////////   Stuff for initialization of GUI
	////////////////////////////////////////////////////////////

	private void initializeConnection() {

		// add this status to a shared property variable, if it doesn't exist already
		if (statusProp == null) {
			statusProp = new Properties();
		}

		// figure out my own IP address . . .
		if (myIP == null) {
			try {
				myIP = InetAddress.getLocalHost().getHostAddress();
			} catch (Exception e) {
				String errorString = "Unable to determine host machine IP address: " + e;
				logMessage(errorString);
				infoDialog.displayInfo(dataStreamSchematicName,  "Fatal error: " + errorString);
				exitApplication();

				return;
			}
		} // end determining own IP address
						

		// make sure we've got another thread listening for them . . .
		if (watchForServer == null) {
			watchForServer = new ServerWatcherThread();
			// The watcher runs one priority above the caller so it can publish myURL promptly.
			watchForServer.setPriority(Thread.currentThread().getPriority() + 1);
			watchForServer.start();
		}

		// check to see if the URL is valid . . . 						
						
		String urlError = checkURL(messageServerURL);

		if (urlError != null) {
			logMessage("Problem with message server URL " + messageServerURL + ": " 
				+ urlError);
			infoDialog.displayInfo(dataStreamSchematicName, 
			"Fatal error, invalid message server URL: " + messageServerURL);
			exitApplication();
			return;
		}

		// wait for thread to set up server . . .
		if (myURL == null) {
			// wait up to twenty seconds . . .
			long millisWaiting = 0, 
				 dbiStatusWaitMillis = 20000; // 20 seconds
						
			while (millisWaiting < dbiStatusWaitMillis 
     						&& myURL == null) {
  							Util.waitMillis(100);
							millisWaiting += 100;
			}

			// did we actually time out?
			if (myURL == null) { 
				logMessage(" Error with watchForServer.");

				infoDialog.displayInfo(dataStreamSchematicName,
						"Unable to start listening to server messages!  Exiting program . . .");
				exitApplication();
				return;
			}

		}
							
							
		// -------------- make message client and register with message server -------------

		if (messageClient == null) {
			messageClient = new MessageClient();
			String clientId = "DataStreamStatus@" + myURL;
			// A non-null return means registration failed.
			String errorMsg = messageClient.set(clientId, messageServerURL);

						
			if (errorMsg != null) {
				String errorString = "Unable to contact message server at URL " + messageServerURL + ": ";
				logMessage(errorString);
				logMessage(errorMsg);
				infoDialog.displayInfo(dataStreamSchematicName, "Fatal error " + errorString);
				exitApplication();
				return;
			}
		} // end initializing message server
		
		// ------- send for list of components ----------------
		if (messageServerAParts == null) {
			// The reply is expected through setMessageServerParts, which ends the 20 second poll
			// below.
			String msgBody = "ListenerURL=" + myURL + ";This=end;";
			String errorMsg = messageClient.sendMessage("ListSources", msgBody);
			String errorString="Unable query message server for the components it handles.";
						
			if (errorMsg != null) {
				logMessage(errorString);
				logMessage(errorMsg);
				infoDialog.displayInfo(dataStreamSchematicName, "Fatal error " + errorString);
				exitApplication();
				return;
			}
			long millisWaiting = 0, 
				 dbiStatusWaitMillis = 20000; // 20 seconds
						
			while (millisWaiting < dbiStatusWaitMillis 
     						&& messageServerAParts == null) {
  							Util.waitMillis(100);
							millisWaiting += 100;
			}

			// did we actually time out?
			if (messageServerAParts == null) { 
				logMessage(errorString);
				infoDialog.displayInfo(dataStreamSchematicName, "Fatal error " + errorString);
				exitApplication();
				return;
			}

		} // end listing components
		
		// The writer is matched by the upper-cased stream name, so "shef" gives the mask
		// "SHEFDCWRITER@*".
		bindComponentId(dataStreamName.toUpperCase() + "DCWRITER@*", WRITER_INDEX);
		bindComponentId("DBIHANDLER@*", DBI_INDEX);
		updateComponentStatus();	
		
	} // end initializing
	
	
	// --------------- update Component Status -----------------------------------
	private void updateComponentStatus() {
		
		int countRemaining = 0;

		// send requests for all of the parts that are enabled 
		for (int i=0; i < componentIDNames.length; i++) {
			if (componentIDButtons[i].isEnabled()) {
				String msgBody = "ListenerURL=" + myURL + ";" +
                         "ComponentName" + "=" + componentIDNames[i] + ";";
				messageClient.sendMessage(
						"ReportAlarmStatus",
						msgBody);
				countRemaining++;
			}
		}

		long lastAlarmStatus = 0,
			 updateTimeoutMillis = 10000,
		     startTime = System.currentTimeMillis(),
		     timeOut = startTime+updateTimeoutMillis;
				
		// --------- Wait up to ten seconds to get responses --------------------
		String lastPropName = null;

		if (DEBUG) {logMessage("Updating data for " + countRemaining + " components . . .");}

		// Exits when every requested component answered or the deadline passed; each pass waits at
		// most one second.
		while (countRemaining > 0 && timeOut > System.currentTimeMillis()) {
			// - the following lock is held until until wait() is called, then the
			//   lock is released . . .
			if (DEBUG) {logMessage("waiting 1 second . . .");}
			synchronized (statusProp) {
				// - gets released while waiting . . .
				try {
					// wait() drops the lock so the listener can update statusProp; the scan runs
					// whether a notify came or the second simply ran out.
					statusProp.wait(1000);
					if (DEBUG) { logMessage("change in statusProp!");}

					// - go through looking for changes and updating counter
					lastPropName = null;

					Enumeration propEnum = statusProp.propertyNames();
					 
					// - go through the property names of statusProp looking for those that changed
					//   since the last time the statusProp was checked
					while (propEnum.hasMoreElements()) {
						String propName = (String)propEnum.nextElement();
						if (DEBUG) {logMessage("checking for change in property ==>" + propName + "<==");}
						
						// - find the component that was updated . . .
						int c = -1;
						// Linear search; c equal to doUpdate.length means the property is not one
						// of our components.
						while (++c < doUpdate.length && !propName.equals(componentIDNames[c])) {
						}

						// - have we found it?
						if (c < doUpdate.length) {								
							// - yes, so update the status for that component . . .
							Properties partStatus = (Properties)statusProp.get(propName);								
								
								// Counts only a reply other than the one last taken for this
								// component, so an old entry is not counted twice.
								if (partStatus != componentStatus[c]) {
									if (DEBUG) {logMessage("Property has been changed since " +
										new Date(lastAlarmStatus) + ": " +
										new Date(((Long)partStatus.get(TIMESTAMP_KEY)).longValue()));}
									doUpdate[c] = true;
									countRemaining --;
									
									componentStatus[c] = partStatus;
									
									if (DEBUG) { logMessage("updating status for ID[" + c + "]: " + propName);}
								} else {
									if (DEBUG) {logMessage("Property has not been changed since " +
										new Date(lastAlarmStatus) + ": " +
										new Date(((Long)partStatus.get(TIMESTAMP_KEY)).longValue()));}
								}
								
							
						}							
						
						// done looking for components for propName . . . 
					} // done with property changes

					// The time of this scan, for the log of the next one.
					lastAlarmStatus=System.currentTimeMillis();
				} catch (Exception e){
						logMessage("updateStatus().wait timed out: " + e);
				}
			}

			// now update the buttons whose status has been set . . .
			for (int c=0; c < doUpdate.length; c++) {									
				if (doUpdate[c] == true) {

					// - set the button status . . .
					String disabled;  
					Color statusColor= Color.lightGray;

					// A missing flag counts as "false", so the button reads "not on this server".
					if (componentStatus[c].getProperty(
						"componentRecognized", "false").equals("false")) {
						disabled = componentIDNames[c] + " (not on this server)";
					} else {
						// Missing or unparsable counts become -1 and add nothing to the colour
						// test.
						int numDisabled = Util.parseInt(
											componentStatus[c].getProperty(
											"alarmsDisabled", "-1"), -1);

						// - list number of running alarms . . . 
						int numRunning= Util.parseInt(
									componentStatus[c].getProperty(
									"alarmsRunning", "-1"), -1);

						int numLate = Util.parseInt(
								componentStatus[c].getProperty(
									"heartBeatLateMins", "-1"), -1);

	        			// A late heartbeat wins over alarms: red, then amber for disabled or
	        			// running alarms, else green.
	        			if (numLate > 0) {
							statusColor = ragRed;
						} else if (numDisabled > 0 || numRunning > 0){
							statusColor = ragAmber;
						} else {
							statusColor = ragGreen;
						}

						disabled = "<html><b>" + componentIDNames[c] + "</b><p>"
								+ "Last heartbeat at "
								+ componentStatus[c].getProperty("timeOfLastStatus","unknown")
								+ ", "
								+  numRunning + " alarms running"
								+ "</html>";
					}
					componentIDButtons[c].setBackground(statusColor);
					componentIDButtons[c].setText(disabled);
					doUpdate[c] = false;
							
					if (DEBUG) {logMessage("updated button for componentIDNames[c]: " + disabled);}							
				}
			}												
		}

		// report the components that didn't answer in time . . .
		
		if (countRemaining != 0) {
			String errorString = "Unable to get update data for " + countRemaining + " components.";
			logMessage(errorString);
			infoDialog.displayInfo(dataStreamSchematicName, errorString);
		}
		
	} // end update component status
	
	/**
	 * Binds the first server part that matches idMask, renaming and enabling that slot; with no
	 * match the slot stays disabled and the user is told.
	 */
	private void bindComponentId(String idMask, int index) {
		String errorString = "Unable to check status of " +
								componentIDNames[index] + " component (idMask=" + idMask + ")";
		// Needs messageServerAParts to be set, which initializeConnection guarantees before
		// calling here.
		for (int i=0; i < messageServerAParts.length; i++) {						
			if (Util.matchesMask(messageServerAParts[i], idMask, false)) {
				componentIDNames[index] = messageServerAParts[i];	
				componentIDButtons[index].setText(componentIDNames[index]);		
				componentIDButtons[index].setEnabled(true);
				return;
			}
		}
		logMessage("Message Server has no client IDs of the form ==>" + idMask + "<==");
		logMessage(errorString);
		infoDialog.displayInfo(dataStreamSchematicName, errorString);
	}
	
	protected void exitApplication() {	
		// close the main window
		try {
			// remove yourself from the list of running schematics and if you
			// are the last one, close the virtual machine . . .
			setVisible(false);
			synchronized (dataStreamSchematicsRunning) {
				dataStreamSchematicsRunning.removeElement(this);
				// The VM exits only when the last schematic closes and the exit flag was set.
				if (dataStreamSchematicsRunning.size() <= 0) {
					if (killVirtualMachineOnExit) {
						System.exit(0);
					}
				}
				dispose();
			}	
			
		} catch (Exception e) {}
	} // end exitApplication()

	
	////////////////////////////////////////////////////////////
	////////////   Wrap up class - use as subroutine
	////////////////////////////////////////////////////////////

	
	// Methods to handle global redirection (via listener broadcast)
	
	private static void broadcastMessage(String msg) {
		DataStreamSchematic current = null;
		try {
			synchronized (dataStreamSchematicsRunning) {
				for (int i=0; i < dataStreamSchematicsRunning.size(); i++) {
					try {
							((DataStreamSchematic)dataStreamSchematicsRunning.elementAt(i)).logMessage(msg);
					} catch (Exception e) {
						// ignore, try the next one
					}
				}
			}
		} catch (Exception e) {}
	}
	
	// prints messages to standard output
	private void logMessage(String msg) {
		System.out.println(msg);
	} 
	
	
	/*
	* display arguments to main()
	*/
	private static void printUsage ()
	{
		System.out.println("");
		System.out.println("Usage:");
		System.out.println("   java DataStreamSchematic dataStream");
		System.out.println("where");
		System.out.println("   dataStream  ==> string identifying message source");
		System.out.println("");
		System.out.println("Example:");
		System.out.println("    java DataStreamSchematic SHEF");
		System.out.println("");
		System.exit(1);
	}

	/**
	 * Expects the data stream name then the message server URL; a help flag anywhere prints usage
	 * and exits.
	 */
	public static void main(String args[]) {

		if (args.length == 0) {
			System.out.println("No data stream specified - must be first argument on command line.");
			printUsage();
		}
			

		////////////////////////////////////////////////////////
		/// show the usage if help was requested
		////////////////////////////////////////////////////////
		
		for ( int argIndex = 0; argIndex < args.length; argIndex++) {
			if (args[argIndex].startsWith("-?") ||
				args[argIndex].startsWith("/?") ||
			    args[argIndex].startsWith("-h") ||
			    args[argIndex].startsWith("/h") ||
			    args[argIndex].startsWith("-H") ||
			    args[argIndex].startsWith("/H")) {
				printUsage();
			}
		}
		
		try {
			// With only one argument args[1] throws, which is caught, printed and exits with
			// status 1.
			new DataStreamSchematic(args[0], args[1], true);
		} catch (Throwable e) {
			e.printStackTrace();
			System.exit(1);
		}
	}

	
	/*=========================================================================
			This method determines the validity of an internet URL.
			the URL string must be of the form:
				xxx.xxx.xxx.xxx:ppppp
			optionally preceded by "//", where:
					xxx.xxx.xxx.xxx are four numbers from 0 to 999
					":" is the delimiter
					ppppp is any number from 10 to 99999 denoting the port
					
			It returns a null string if a valid IP sequence is 
			detected, otherwise an appropriate error message is returned.

		=========================================================================*/

	public static String checkURL (String url) {
		int     ix, port;
		StringTokenizer IPparts;
		String  msgString = null;

		if ( (url == null) || (url.length() <= 0) ) {
			msgString = "null or an empty String";
		} else {

			// find the colon delimiter to get the port number . . .
			ix = url.indexOf (':');

			if (ix < 0) { 
				msgString = "no colon delimiter was found.";
			} else {
				if ( (port = Util.parseInt(url.substring(ix+1), -1)) < 10 || port > 99999 )
					msgString = " the port number was not between 10 and 99999";
				else {
					ix = 0;
					if (url.startsWith("//"))
						ix=2;
					
					IPparts = new StringTokenizer (url.substring (ix, url.indexOf(':')), ".");
					
					if (IPparts.countTokens() != 4) {
						msgString = "should be 4 fields in IP address, but counted " +
							IPparts.countTokens();
					} else {
						ix = 0;
						while (IPparts.hasMoreTokens() && msgString == null) {
							ix = Util.parseInt(IPparts.nextToken(), -1);
							// Only the numeric range is checked, so 999 in a field still passes.
							if (ix < 0 || ix > 999) {
								msgString = "of invalid field in IP address, must be between 0 and 999";
							}
						} // end of checking the IP fields

					} // end checking the number of IP fields
				} // end having valid port
			} // end having a colon delimiter found
		} // end string having content as an argument

		if (msgString == null)
			return null;

		return ("URL " + url + " is invalid because " + msgString);

	} // end of CheckURL


	
	///////////////////////////////////////////////////////////////
	// static accessors for the shared state
	///////////////////////////////////////////////////////////////

	static void relayMessage(String message) {
		broadcastMessage(message);
	} // end Relay Message
	
	
	static int setPort(int port) {
		return (myPort = port);
	}
	
	/**
	 * Pre-increments and returns the new port, such as 5001 after setPort(5000).
	 */
	static int nextPort() {
		return ++myPort;
	}
	
	static int getPort() {
		return myPort;
	}
	
	static String setURL(String newURL) {
		myURL = newURL;
		return myURL;
	}
	
	static String getIP() {
		return myIP;
	}
	
	static String getURL() {
		return myURL;
	}
	
	static String[] setMessageServerParts(String[] parts) {
		messageServerAParts = parts;
		return messageServerAParts;
		
	}
	static String[] getMessageServerParts() {
		return messageServerAParts;
	}
	
	static Properties getStatusProp() { 
		return statusProp;
	}
	
	static Color getBackgroundColor() {
		return backgroundColor;
	}

	static Insets getInset5Around() {
		return inset5Around;
	}

	static JButton getSenderButton(DataStreamSchematic schematic) {
		return schematic.senderButton;
	}

	static void invokeSenderAction(DataStreamSchematic schematic) {
		schematic.showSenderNotImplemented();
	}

	static JButton getWriterButton(DataStreamSchematic schematic) {
		return schematic.writerButton;
	}

	static void invokeWriterAction(DataStreamSchematic schematic) {
		schematic.showWriterStatus();
	}

	static JButton getReaderButton(DataStreamSchematic schematic) {
		return schematic.readerButton;
	}

	static void invokeReaderAction(DataStreamSchematic schematic) {
		schematic.showReaderNotImplemented();
	}

	static JButton getProcessShefitButton(DataStreamSchematic schematic) {
		return schematic.processShefitButton;
	}

	static void invokeProcessShefitAction(DataStreamSchematic schematic) {
		schematic.showProcessShefitNotImplemented();
	}

	static JButton getDbiButton(DataStreamSchematic schematic) {
		return schematic.dbiButton;
	}

	static void invokeDbiAction(DataStreamSchematic schematic) {
		schematic.showDbiStatus();
	}

	static void invokeUpdateStatus(DataStreamSchematic schematic) {
		schematic.updateComponentStatus();
	}

	/**
	 * The information dialog shared by the schematics: the dialog of this package, owned by the
	 * first schematic frame.
	 */
	static class InfoDialog extends hec.datastatus.ui.dataStream.InfoDialog {
		InfoDialog(java.awt.Frame parentFrame) {
			super(parentFrame);
		}
	}
	/////////////////////////////////
	// end wrap up class
	///////////////////////////////////////////////////////

} //  end data stream shematic class
