package hec.datastatus.ui.dataStream;

import hec.datastatus.ui.client.ComponentStatusFrame;
import hec.datastatus.ui.client.ComponentStatusPanel;
import hec.datastatus.ui.client.DbiStatus;
import hec.message.MessageClient;
import hec.util.Util;

import java.awt.Color;
import java.awt.GridLayout;
import java.awt.event.KeyEvent;
import java.util.Enumeration;
import java.util.Properties;

import javax.swing.JMenu;
import javax.swing.JMenuItem;

/**
 * class to display status for a data stream
 * a data stream is a path through multiple components that move data
 * from a message source to a data store.
 * This class uses various components as basic building blocks of the
 * data stream - sender, DCWriter, DCReader, process shefit, dbi and
 * vt server.
 **/

public class DataStreamStatus extends ComponentStatusFrame
{


/*********************************************************************
 * data members
 ********************************************************************/
	/** name of stream: data source - ex: SHEF, SHEFT, ... */
	private String dataStreamName = null;

	// the indexes by name all refer to components of a "shef" stream
	private static final int senderIndex			= 0;
	/**
	 * Each index selects the same position in componentIDNames, componentStatus, doUpdate and
	 * componentPanels, so all four arrays must keep this order and the same length.
	 */
	private static final int WRITER_INDEX			= 1;
	private static final int readerIndex			= 2;
	private static final int processShefitIndex		= 3;
	private static final int DBI_INDEX				= 4;
	private static final int vtServer_INDEX		    = 5;

    /**
     * The number of rows in the schematic grid, one per component; it must match the length of
     * every per-component array.
     */
    private static final int NUM_COMPONENTS         = 6;


    /**
     * panels displayed in the schematic
     */
	private ComponentStatusPanel senderPanel		= new ComponentStatusPanel("Sender");
	private ComponentStatusPanel writerPanel		= new ComponentStatusPanel("Writer");
	private ComponentStatusPanel readerPanel		= new ComponentStatusPanel("Reader");
	private ComponentStatusPanel processShefitPanel	= new ComponentStatusPanel("ProcessShefit");
	private ComponentStatusPanel dbiPanel			= new ComponentStatusPanel("Dbi");
    private ComponentStatusPanel vtServerPanel      = new ComponentStatusPanel("VTServer");

    public static final Color ragRed = new Color(255,102,102);
    public static final Color ragAmber = new Color(250,102,0);
    public static final Color ragGreen = new Color(140,220,140);
    public static final Color ragBlue = new Color(102,204,255);
    public static final Color ragYellow = new Color(255,255,0);
    public static final Color ragCyan = new Color(0,255,255);
    public static final Color ragBlack = new Color(0,0,0);
    public static final Color ragWhite = new Color(255,255,255);
    public static final Color ragMagenta = new Color(255,0,255);
    public static final Color ragLightRed = new Color(255,127,127);

    /**
     * StatusWindowListener compares the event source against this field rather than against the
     * frame itself.
     */
    DataStreamStatus thisDataStreamStatus = this;

	/** status display for Dbi */
	private DbiStatus dbiDisplay = null;

	/** status display for DCWriter */
	private DCWriterStatus writerDisplay = null;

	/** index true if need to request update for corresponding element of
	 * componentIDNames and componentStatus arrays
	 */
	private boolean [ ] doUpdate = {false, false, false, false, false, false};

	/**
	 * These names are defaults; bindComponentIdMask replaces an entry with the first message
	 * server client ID that matches its mask, and status requests and replies are keyed on that
	 * replaced name.
	 */
	private String[] componentIDNames = {"StreamSender", "DCWriter", "DCReader", "ProcessShefit", "Dbi", "VTServer"};
	/**
	 * Holds the last reply for each component; an entry stays null until that component has
	 * answered once.
	 */
	private Properties[] componentStatus = new Properties[6];
	private ComponentStatusPanel [ ] componentPanels =
		{senderPanel, writerPanel, readerPanel, processShefitPanel, dbiPanel, vtServerPanel};

/*********************************************************************
 * constructor
 ********************************************************************/

	public DataStreamStatus(String dataStreamName, String messageServerURL) {
		this(dataStreamName, messageServerURL, false);
	}
	public DataStreamStatus(String dataStreamName) {
		this(dataStreamName, MessageClient.lookUpMessageServerUrl() , false);
	}
	public DataStreamStatus(String dataStreamName, boolean visible) {
		this(dataStreamName, MessageClient.lookUpMessageServerUrl(), visible);
	}
	/**
	 * Schematic display of status of parts of data stream.
	 * @param dataStreamName identifies the message source: SHEF, SHEFT
	 * @param messageServerURL of message server for monitored data stream
	 * @param visible if true, the status frame is displayed now
	 */
	public DataStreamStatus(String dataStreamName, String messageServerURL, boolean visible)
	{
		// Set before set() and the info dialogs, which use this name as the dialog title.
		compStatusName = dataStreamName+"Status";

		this.setTitle(dataStreamName + " Data Stream Status");
		set ( messageServerURL, visible );

		/*
		 * add the Tools menu
		 */
		JMenu toolsMenu = new JMenu();
		toolsMenu.setBackground(this.backgroundColor);
		toolsMenu.setText("Tools");
		toolsMenu.setActionCommand("Tools");
		toolsMenu.setMnemonic(KeyEvent.VK_T);
		menuBar.add(toolsMenu);

		/*
		 * add menu items displayed on the tools menu
		 */
		JMenuItem traceMessageViewItem = new JMenuItem();
		traceMessageViewItem.setBackground(this.backgroundColor);
		traceMessageViewItem.setText("Trace data through pipeline . . .");
		traceMessageViewItem.setActionCommand("Trace");
		traceMessageViewItem.setMnemonic(KeyEvent.VK_T);
		traceMessageViewItem.setEnabled(false);
		toolsMenu.add(traceMessageViewItem);


		/* set up the panel that holds the schematic components
		 */
		this.componentPanel.setLayout(new GridLayout(NUM_COMPONENTS, 1, 10, 10));
		this.componentPanel.add(this.senderPanel);
		this.componentPanel.add(this.writerPanel);
		this.componentPanel.add(this.readerPanel);
		this.componentPanel.add(this.processShefitPanel);
		this.componentPanel.add(this.dbiPanel);
		this.componentPanel.add(this.vtServerPanel);

		// register callbacks for various actions
		addWindowListener(new StatusWindowListener(this, null));
		StatusActionListener lis = new StatusActionListener(this, null);

		/* register action listeners with components where appropriate
		 */
		this.writerPanel.detailsButton.addActionListener(lis);
		this.writerPanel.alarmCount.addActionListener(lis);
		this.processShefitPanel.detailsButton.addActionListener(lis);
		this.processShefitPanel.alarmCount.addActionListener(lis);
		this.dbiPanel.detailsButton.addActionListener(lis);
		this.dbiPanel.alarmCount.addActionListener(lis);
        this.vtServerPanel.detailsButton.addActionListener(lis);
        this.vtServerPanel.alarmCount.addActionListener(lis);

		this.closeItem.addActionListener(lis);
		this.refreshItem.addActionListener(lis);
		traceMessageViewItem.addActionListener(lis);

		this.closeButton.addActionListener(lis);

        // check the heartbeats for various data stream components
        bindComponentIdMask("PROCESSSHEFIT" + dataStreamName.toUpperCase() + "@*", processShefitIndex);
        bindComponentIdMask(dataStreamName.toUpperCase() + "DCWRITER@*", WRITER_INDEX);
        bindComponentIdMask("DBIHANDLER@*", DBI_INDEX);
        bindComponentIdMask("VALIDATETRANSFORM@*", vtServer_INDEX);

		// These two details buttons are disabled even after binding enables them, because their
		// actions only report that the feature is not implemented.
		processShefitPanel.detailsButton.setEnabled(false);
		vtServerPanel.detailsButton.setEnabled(false);

		// Blocks for up to the 10 second timeout while the first round of replies comes in.
		updateStatus();
	} // constructor

	private void showProcessShefitUnavailable ( )
	{
		this.infoDialog.displayInfo(compStatusName, "Feature not implemented.");
		this.processShefitPanel.detailsButton.setEnabled(false);
		return;
	}

    private void showVtServerUnavailable ( )
    {
        this.infoDialog.displayInfo(compStatusName, "Feature not implemented.");
        this.vtServerPanel.detailsButton.setEnabled(false);
        return;
    }

    private void showUnsupportedFeature ( )
    {
        this.infoDialog.displayInfo(compStatusName, "Feature not implemented.");
        return;
    }

	private void showWriterDisplay ( )
	{
		if (writerDisplay == null) {
			this.writerDisplay = new DCWriterStatus(messageServerURL, componentIDNames[WRITER_INDEX],
				24, false);
		}
		else {
			this.displayUserText("setting writer visible");
			this.writerDisplay.setVisible(true);
		}
		return;
	}

    private void showUnsupportedAction ( )
    {
        this.infoDialog.displayInfo(compStatusName, "Feature not implemented.");
        return;
    }

    private void showDbiDisplay ( )
	{
		if (this.dbiDisplay == null) {
			this.dbiDisplay = new DbiStatus(messageServerURL, this.componentIDNames[DBI_INDEX],
				24, false);
		}
		else {
			this.displayUserText("setting dbi status visible");
			this.dbiDisplay.setVisible(true);
		}
		return;
	}

	/** derived version of updateStatus
	 * request status for each enabled component panel
	 * wait for up to 10 seconds total time to get statuses,
	 * updating the panel of each component that has replied
	 * if some components did not reply, bring up alert message
	 */
	@Override
	protected void updateStatus()
    {
        final long TIMEOUT_MSEC = 10000L;
        final int SLEEP_TIME_MSEC = 1000;

		// Counts requests sent to enabled panels only; each reply not yet taken lowers it by one.
		int numToGet = 0;
		for (int j = 0; j < componentIDNames.length; ++j) {
			if (componentPanels[j].isEnabled() == true) {
				this.messageClient.sendMessage("ReportAlarmStatus", "ListenerURL=" + myURL + ";" +
					"ComponentName" + "=" + componentIDNames[j] + ";");
				++numToGet;
			}
		} // for j

		/* wait for all components for which request was sent to come back
		 */
		// Deadline for the whole loop, so about ten one-second waits on statusProp.
		long waitUntil = System.currentTimeMillis() + TIMEOUT_MSEC;
		Properties workProps = null;

		while ((numToGet>0) && (waitUntil > System.currentTimeMillis()))  {

			synchronized(statusProp) {
				try {
                	// Releases the statusProp lock while waiting, so a reply that calls notify can
                	// wake the loop early.
                	statusProp.wait(SLEEP_TIME_MSEC);
					workProps = null;
					/* any new props ? */
					Enumeration propList = statusProp.propertyNames();
					while (propList.hasMoreElements())  {
						String idName = (String)propList.nextElement();

						int kx = -1;
						// Finds the reply's array index by exact name; when kx ends equal to
						// doUpdate.length the entry is not one of this stream's components and is
						// skipped.
						for (kx = 0; kx < doUpdate.length; ++kx) {
							if (idName.equals(componentIDNames[kx]) == true) {
								break;
							}
						}

						if (kx < doUpdate.length) {
							workProps = (Properties)statusProp.get(idName);
							// Accepts only a reply other than the one last taken for this
							// component, so an old entry is not counted twice.
							if (workProps != componentStatus[kx]) {
								doUpdate[kx] = true;	/* this one is ready */
								--numToGet;
								componentStatus[kx] = workProps;
							}
						}
					} // while enumerating properties
				}
				catch (Exception e) {
					// an interrupted wait or a bad reply ends this pass only
				}
			} // synchronized

			// for each valid reply, set panel data
			for (int kx = 0; kx < doUpdate.length; ++kx ) {
				if (doUpdate[kx] == false) continue;
				String toolTipText = null;
				String panelLabel = null;
				Color panelBgroundColor = Color.lightGray;
				// A component the server does not recognise gets only a label. That label is never
				// applied, and the panel keeps its colour and counts.
				if (componentStatus[kx].getProperty("componentRecognized", "false").equals("false")) {
					panelLabel = componentIDNames[kx] + " (not on this server)";
				}
				else {
					// A missing or unparseable count becomes -1, which is below 0 and so can never
					// make a panel amber.
					int alarmCount = Util.parseInt(componentStatus[kx].getProperty("alarmsRunning", "-1"), -1);
					int disabledCount = Util.parseInt(componentStatus[kx].getProperty("alarmsDisabled", "-1"), -1);
					int heartbeatLateMins = Util.parseInt(componentStatus[kx].getProperty("heartBeatLateMins", "-1"), -1);
					// Red for a late heartbeat takes priority over amber for running or disabled
					// alarms; only a component with none of these is green.
					if (heartbeatLateMins > 0) {
						panelBgroundColor = ragRed;
					}
					else {
						if ((alarmCount > 0) || (disabledCount > 0)) {
							panelBgroundColor = ragAmber;
						} else {
							panelBgroundColor = ragGreen;
						}
					}
					toolTipText = "<html><b>" + componentIDNames[kx] + "</b><p>"
							+ "Last heartbeat at " +
						componentStatus[kx].getProperty("timeOfLastStatus", "unknown")
							+ ", " + alarmCount + " alarms running" + "</html>";

					componentPanels[kx].setComponentBackgroundColor(panelBgroundColor);
					componentPanels[kx].setAlarmCount(alarmCount);
					componentPanels[kx].setLastHeartbeatTime(componentStatus[kx].getProperty("timeOfLastStatus", "unknown"));
				}

				// Clearing the flag stops the panel from being redrawn on the next pass unless a
				// newer reply arrives.
				doUpdate[kx] = false;
			} // for kx
        } // while waiting for more replies

		// Greater than zero means some enabled components had not replied when the deadline
		// passed.
		if (numToGet != 0) {
			String infoMsg = "Unable to get update data for " + numToGet + " components.";
			this.displayUserText(infoMsg);
			this.infoDialog.displayInfo(compStatusName, infoMsg);
		}

    } /* updateStatus */

	/**
	 * helper function to bind a component id (GUI internal id) to a particular
	 * component ID.
	 * @param idMask wildcarded string to match received component ID
	 * @param compIndex index of this component in array of gui elements...
	 */
	private void bindComponentIdMask (String idMask, int compIndex) {
		String errString = "Unable to check status of " +
			componentIDNames[compIndex] + " component (idMask=" + idMask + ")";
		boolean matchFound = false;
		// The first server client ID that matches the mask wins; any later matches are ignored.
		for (int idIx = 0; idIx < messageServerAParts.length; ++idIx) {
			/* idMask may contain wild cards - if so, try to
			 * match it now
			 */
			if (Util.matchesMask(
			   messageServerAParts[idIx], idMask,false) == false) continue;

			/* we have a match; set up this client server
			 * to send status requests to it
			 */
			componentIDNames[compIndex] = messageServerAParts[idIx];
			// Enables the panel's controls only when a match is found; with no match they keep
			// their default state.
			componentPanels[compIndex].setComponentName(componentIDNames[compIndex]);
			componentPanels[compIndex].detailsButton.setEnabled(true);
			componentPanels[compIndex].alarmCount.setEnabled(true);
			matchFound = true;
			break;
		} // for idIx

		if (matchFound == false) {
			System.out.println("Message Server has no client IDs of the form ==>" + idMask + "<==");
			System.out.println(errString);
		}
	} // bindComponentIdMask


/*********************************************************************
 * main
 ********************************************************************/
/**
 * print usage
 */
private static void printUsage()
{
	System.out.println("");
	System.out.println("Usage:");
	System.out.println("   java DataStreamStatus dataStream messageServer.Url");
	System.out.println("where");
	System.out.println("   dataStream  ==> string identifying message source");
	System.out.println("");
    System.out.println("Example:");
	System.out.println("    java DataStreamStatus SHEF");
	System.out.println("");
	// Always exits, so a help flag or an empty argument list never goes on to build a frame.
	System.exit(1);

}

    /**
     * main -- parse the command line and display the status frame
     */
    public static void main(String[] argv) {

    	int j;

    	for (j=0; j<argv.length; ++j) {
			if (argv[j].startsWith("-?") ||
				argv[j].startsWith("/?") ||
				argv[j].startsWith("-h") ||
				argv[j].startsWith("/h") ||
				argv[j].startsWith("-H") ||
				argv[j].startsWith("/H")) {
				printUsage();
			}
    	}
		// More than two arguments falls through every branch and opens no frame.
		if (argv.length == 0) {
			System.out.println("No data stream specified - must be first argument on command line.");
			printUsage();
		}

        // Create the application
		if (argv.length == 1) {
			try {
				new DataStreamStatus(argv[0], true);
			}
			catch (Throwable t) {
				t.printStackTrace();
				System.exit(1);
			}
		}
		else if (argv.length == 2) {
			try {
				new DataStreamStatus(argv[0], argv[1], true);
			}
			catch (Throwable t) {
				t.printStackTrace();
				System.exit(1);
			}
		}
	}

/*********************************************************************
 * accessors for the listeners of this frame
 ********************************************************************/
	static ComponentStatusPanel getWriterPanel(DataStreamStatus status) {
		return status.writerPanel;
	}

	static void invokeWriterAction(DataStreamStatus status) {
		status.showWriterDisplay();
	}

	static String[] getComponentIDNames(DataStreamStatus status) {
		return status.componentIDNames;
	}

	static ComponentStatusPanel getProcessShefitPanel(DataStreamStatus status) {
		return status.processShefitPanel;
	}

	static void invokeProcessShefitAction(DataStreamStatus status) {
		status.showProcessShefitUnavailable();
	}

	static ComponentStatusPanel getDbiPanel(DataStreamStatus status) {
		return status.dbiPanel;
	}

	static void invokeDbiAction(DataStreamStatus status) {
		status.showDbiDisplay();
	}

	static ComponentStatusPanel getVtServerPanel(DataStreamStatus status) {
		return status.vtServerPanel;
	}

	static void invokeVtServerAction(DataStreamStatus status) {
		status.showVtServerUnavailable();
	}
}
