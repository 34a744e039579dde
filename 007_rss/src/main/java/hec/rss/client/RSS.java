/*
 * Starts and configures the desktop client application, a subclass of ClientApp. main queues the
 * StartResSimRunnable on the event dispatch thread, and startResSim does the startup: it reads the
 * first argument, builds login info, and creates the app and frame. It then opens a workspace or
 * launches a script and shows the frame unless a no-frame start was chosen. The app and frame are
 * kept as shared singletons in ClientApp, and the static accessors cast them back to RSS and
 * RssFrame. For that reason setRssApp and setRssFrame must run before rssApp or rssFrame is
 * called.
 */
package hec.rss.client;

import hec.client.ClientApp;
import hec.client.LoginInfo;
import hec.heclib.dss.HecDataManager;
import hec.lang.Logger;
import hec.model.TSRecordImplFactory;
import hec.rss.RssRmiWorkspace;
import hec.rss.model.RssTSRecordImpl;

import java.awt.EventQueue;

import rma.swing.DefaultJPanel;
import rma.util.RMAIO;

public class RSS extends ClientApp {
	/**
	 * command line argument that starts the application without showing the frame
	 */
	static final String NO_FRAME_ARG = "noframe";
	String _recentDirectory = null;
	private static long _startTime;
	static final String ABOUT_IMAGE_FILE = "Images/rss/dam256contrastbrighter.gif";

	static {
		// A static initializer runs when the class loads, before any constructor or startResSim,
		// so every time-series record made after that uses RssTSRecordImpl.
		TSRecordImplFactory.setTSRecordClass(RssTSRecordImpl.class.getName());
	}

	public RSS(LoginInfo cmdLineParams) {
		super(cmdLineParams);
		String dssLogFile = null;
		if (cmdLineParams.dssLogFile != null)
			dssLogFile = cmdLineParams.dssLogFile;
		Logger.setDebugFlag("TSInterpDssOutput", 10);
		if (networked) {
			boolean dbcValid = true;
			if (!dbcValid) {
				networked = false;
				System.out.println("User Failed Login Validation.. Setting StandAlone Mode..");
			}
		}

		try {
			// getProperty can throw a SecurityException, so getRecentDirectory may return null.
			_recentDirectory = System.getProperty("user.dir");
		} catch (Exception e) {
			_recentDirectory = null;
		}
	}

	@Override
	public String getAppType() {
		// client Type
		return "rss";
	}

	@Override
	public void saveDirectories(String xmlDir, String dv, String vue, String dssPath, int slnsWaitTime, String gitInstallDir) {
		// The last argument passed on is the properties class name, in place of gitInstallDir.
		super.saveDirectories(xmlDir, dv, vue, dssPath, slnsWaitTime, "hec.rss.client.HecRssProperties");
	}

	@Override
	public void loadDirectories(String pluginPath) {
		// The properties class name is passed on in place of pluginPath.
		super.loadDirectories("hec.rss.client.HecRssProperties");
	}

	public String getRecentDirectory() {
		return _recentDirectory;
	}

	public void setRecentDirectory(String recentDir) {
		_recentDirectory = recentDir;
	}

	public static void setRssApp(RSS app) {
		ClientApp.setApp(app);
	}

	public static RSS rssApp() {
		// This cast throws ClassCastException unless setRssApp registered an RSS instance first.
		return (RSS) ClientApp.app();
	}

	public static RssFrame rssFrame() {
		return (RssFrame) ClientApp.frame();
	}

	public static void setRssFrame(RssFrame frame) {
		ClientApp.setClientFrame(frame);
	}

	/**
	 * @return the panel of the open workspace's start of water year; none without a workspace
	 */
	public DefaultJPanel[] getGlobalPanels() {
		// With no workspace this returns null rather than an empty array.
		if (Workspace() == null)
			return null;
		JGlobalUnitsPanel panel = new JGlobalUnitsPanel();
		panel.setData((RssRmiWorkspace) Workspace().getChildWorkspace("rss"));
		return new DefaultJPanel[] { panel };
	}

	public String getPropertiesClassString() {
		return "hec.rss.client.HecRssProperties";
	}

	public String getAppPermissionString()
	{
		return "Res";
	}

	/**
	 * Starts the application on the event dispatch thread.
	 */
	public static void main(final String args[]) {
		EventQueue.invokeLater(new StartResSimRunnable(args));
	}

	public static void startResSim(final String args[]) {
		_startTime = System.currentTimeMillis();

		String wkspcFileName = null;
		boolean networkedLogin = false;
		String automationFileName = null;
		// Only args[0] picks the mode. "networked" gives a networked login, "noframe" hides the
		// frame, a name ending in ".py" (in any case, such as "Run.PY") runs a script without a
		// frame, and anything else is opened as a workspace.
		if (args.length > 0) {
			if ("networked".equalsIgnoreCase(args[0])) {
				networkedLogin = true;
			} else if (NO_FRAME_ARG.equalsIgnoreCase(args[0])) {
				_noFrame = true;
			} else
			{
				// a Python script runs without a frame, anything else is a workspace
				if (args[0].toLowerCase().endsWith(".py")) {
					automationFileName = args[0];
					_noFrame = true;
				} else {
					wkspcFileName = args[0];
				}
			}
		}
		// The two getLoginInfo overloads differ; the non-networked one also gets the about image
		// and !_noFrame.
		LoginInfo logInfo = networkedLogin ? getLoginInfo(" Hec-ResSim ", networkedLogin, "Res") : getLoginInfo("HEC-ResSim",
				RSS.ABOUT_IMAGE_FILE, RSS.class, !_noFrame);

		// The app must be registered before the frame, because the next lines call rssApp() to
		// link the frame to it.
		setRssApp(new RSS(logInfo));

		setRssFrame(new RssFrame());
		rssFrame().setRssApp(rssApp());
		// set the server name as a display name
		if (logInfo.serverName != null && logInfo.serverName.length() > 0)
			rssApp().setServerDisplayName(logInfo.serverName);
		rssFrame().updateTitle();
		String dssLogFile = System.getProperty("DSSLOGFILE");
		rssFrame().setDssLogFile(dssLogFile);

		HecDataManager.setProgramName("ResSim");
		if (wkspcFileName != null) {
			System.out.println("main:openWorkspace " + wkspcFileName);
			rssApp().openWorkspace(wkspcFileName);
		} else if (automationFileName != null) {
			String username = System.getProperty("user.name");
			if (logInfo.user != null)
				username = logInfo.user.getUserId();
			String[] sargs = null;
			// The script gets the arguments after its own name, so ["run.py","x","y"] yields
			// ["x","y"]. With only the script name, the full args array is passed instead.
			if (args.length > 1) {
				sargs = new String[args.length - 1];
				System.arraycopy(args, 1, sargs, 0, sargs.length);
			}
			RMAIO.getFileNameNoExtension(automationFileName);
			try {
				if (args.length > 1)
					launchScript(automationFileName, sargs);
				else
					launchScript(automationFileName, args);

			} catch (Exception e) {
				System.out.println("ResSim.Main. Exception " + e);
				e.printStackTrace();
			}

		}
		// The frame is always created and placed, and only its visibility depends on _noFrame.
		rssFrame().setLocation(50, 50);
		if(!_noFrame) {
			rssFrame().setVisible(true);
		}

		final Thread uphTh = new UptimeReporter();

		// UptimeReporter runs as a shutdown hook when the JVM exits.
		Runtime.getRuntime().addShutdownHook(uphTh);

	}

	/**
	 * Returns the millisecond time recorded at the top of startResSim, or 0 if startResSim never
	 * ran.
	 */
	static long getStartTime() {
		return _startTime;
	}

}
