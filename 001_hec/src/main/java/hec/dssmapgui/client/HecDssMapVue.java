/*
 * Entry point and application class for the map viewer. The constructor picks the app server and
 * seeds the recent directory, and main then builds the app, registers it as the global ClientApp,
 * builds and links the frame, and shows it. The static accessors cast ClientApp's global app and
 * frame, so main registers the app and frame before using them.
 */
package hec.dssmapgui.client;

import hec.client.ClientApp;
import hec.client.LoginInfo;
import hec.client.SplashWindow;

public class HecDssMapVue extends ClientApp 
{
	static final String _versionNumber = "2.1.01";
	static final String _versionDate = "November 2009";
	static public final boolean DEBUG = true;

	String _recentDirectory = null;
public HecDssMapVue(LoginInfo ci)
{
	super(ci);
	_showConfirmOnExit = false;
        String appSvr = null;
        if (ci.appServer != null) {
            appSvr = ci.appServer;
        }
	boolean okay;
	// Outside networked mode the app server is cleared, so setAppServer gets null; in networked
	// mode it keeps the server from the login info, which may itself be null.
	if (networked) {
		okay = true;
	} else {
		appSvr = null;
		okay = true;		// okay is true since no CWMS server
	}
	if (okay == false) {
		networked = false;
		appSvr = null;
		System.out.println("User Failed Login Validation.. Setting StandAlone Mode..");           			  
	}
        setAppServer(appSvr);
	// set the recent used dialog directory
	try {
		// This is the working directory at startup; if reading the property throws, the recent
		// directory stays null.
		_recentDirectory = System.getProperty("user.dir");
	}
	catch(Exception e
	) {
		_recentDirectory = null;
	}
}
/**
 * @return String directory last used for open or save
 */
public String getRecentDirectory() {
	return _recentDirectory;
}
public void setRecentDirectory(String rd) {
	_recentDirectory = rd;
}
/**
 * @inheritDoc
 */
@Override
public String getPropertiesClassString() {
	return "hec.dssmapgui.client.HecDssMapVueProperties";
}
public static void setHecDssMapVueApp(HecDssMapVue hecDssMapVueApp)
{
	ClientApp.setApp(hecDssMapVueApp);
}
public static HecDssMapVue hecDssMapVueApp()
{
	// The cast holds only once setHecDssMapVueApp has registered a HecDssMapVue; any other
	// registered app type throws ClassCastException.
	return (HecDssMapVue) ClientApp.app();
}
public static void setHecDssMapVueFrame(HecDssMapVueFrame hecDssMapVueFrame)
{
	ClientApp.setClientFrame(hecDssMapVueFrame);
}

public static HecDssMapVueFrame hecDssMapVueFrame()
{
	return (HecDssMapVueFrame) ClientApp.frame();
}

@Override
public void loadDirectories(String propertyClassName)
{
	// The given class name is ignored, and directories always load from this app's properties
	// class.
	super.loadDirectories("hec.dssmapgui.client.HecDssMapVueProperties");
}

@Override
public void saveDirectories(String lastUsedDir, String underlayerParentDir, String hecevueabvdefpth, String netabvdefpth, int outputmode, String csvdefpth)
{
	// The csvdefpth argument is not passed on; the properties class name goes in its place.
	super.saveDirectories(lastUsedDir, underlayerParentDir, hecevueabvdefpth, netabvdefpth, outputmode, "hec.dssmapgui.client.HecDssMapVueProperties");
}

/**
* Start up a HecDssMapVue, run in a JFrame
*/
public static void main(String[] args) {
	new SplashWindow("HEC-DSS MapVue", null, 5000,"Images/HecDssVueMed.png", null, 660, 380);
	String workspace = "";          // name of workspace to open at startup
	LoginInfo ci;
	// For example, a first argument of "networked" gives a networked login and opens no workspace,
	// while any other first argument is taken as a workspace path with a standalone login.
	if (args.length > 0 && "networked".equalsIgnoreCase(args[0])) {
           ci = ClientApp.getLoginInfo(" HEC-DSS MapVue ", true,
              "HecDssMapVue");
	} else {
		if(args.length > 0)		// workspace to open
			workspace = args[0];
		ci = ClientApp.getLoginInfo("HEC-DSS MapVue", null, hec.dssmapgui.client.HecDssMapVue.class, false);
	}
	HecDssMapVue.setHecDssMapVueApp(new HecDssMapVue(ci));
	HecDssMapVueFrame appFrame = new HecDssMapVueFrame();
	HecDssMapVue.setHecDssMapVueFrame(appFrame);
	// connect the frame to the application
	hecDssMapVueFrame().setHecDssMapVueApp(hecDssMapVueApp());
	// put the JFrame title string and JFrame version table
	hecDssMapVueFrame().setVersion(_versionNumber, _versionDate);

	hecDssMapVueFrame().setLocation(50, 50);
	if(ci.serverDisplayName != null && ci.serverDisplayName.length() > 0) {
		hecDssMapVueApp().setServerDisplayName(ci.serverDisplayName);
	}
	hecDssMapVueFrame().updateTitle();
	hecDssMapVueFrame().setVisible(true);
	// An empty workspace string means no argument was given, so nothing is opened.
	if(workspace.length() > 0)
		hecDssMapVueApp().openWorkspace(workspace);
}
@Override
public String getAppType()
{
	return("dssmapgui");
}
} /* EOC */
