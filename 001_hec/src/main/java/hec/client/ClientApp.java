/*
 * Ties together the login, the settings, the plug-ins, the application server and the open
 * workspace of one client process. The static getLoginInfo methods build a LoginInfo; the
 * constructor copies it into networked, the server URL and the display name, then loads the
 * remembered folders. setClientFrame starts the String[] plug-ins once. openWorkspace resolves the
 * workspace file, closes the current workspace, and gets the application server: either a remote
 * lookup, or a local RmiAppImpl filled with the workspace.* mappings, after which the Object[]
 * plug-ins run. It then builds the client workspace and notifies the frame. Static _app,
 * _clientFrame and _noFrame are shared process-wide; _properties and _settings are created lazily
 * and cached.
 */
package hec.client;

import hec.appInterface.AppDaddy;
import hec.appInterface.Application;
import hec.appInterface.ApplicationFrame;
import hec.csinterface.RmiApp;
import hec.csinterface.RmiWorkspace;
import hec.data.Units;
import hec.io.Identifier;
import hec.lang.HecSecurityManager;
import hec.lang.UserId;
import hec.model.WatershedLocation;
import hec.properties.HECProperties;
import hec.properties.LoginProperties;
import hec.rmi.RmiLookup;
import hec.security.UserProfile;
import hec.server.RemoteWrapper;
import hec.server.RmiAppImpl;
import hec.server.RmiWorkspaceImpl;

import java.awt.Component;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.TimeZone;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

import org.python.core.PyString;
import org.python.core.PySystemState;
import org.python.util.PythonInterpreter;

import rma.swing.DefaultJPanel;
import rma.swing.RmaImage;

/**
 * The running client program: who logged in, whether it works stand-alone or against a server,
 * its settings, the workspace it has open and its main window. One program runs in a process;
 * it and its window are reached through {@link #app()} and {@link #frame()}.
 * <p>
 * What a program starts with is named in the settings file beside its class,
 * "<i>appType</i>.properties" (for example hec/rss/client/rss.properties):
 * <ul>
 * <li>workspace.<i>kind</i>: the workspace server class of a kind of module, whose managers the
 * workspace keeps in the folder of that name</li>
 * <li>client.workspace: the class of the open workspace (a ClientWorkspace)</li>
 * <li>plugins: the plug-in classes; at the program's start each one's main(String[]) runs, and
 * main(Object[]) runs with the application server when the workspace server side starts.</li>
 * </ul>
 */
public abstract class ClientApp implements Application
{
	/**
	 * The name of the login server entry that stands for working stand-alone.
	 */
	private static final String STANDALONE = "local";
	/**
	 * The extension of a workspace file.
	 */
	public static final String WORKSPACE_EXT = ".wksp";

	/**
	 * Keys in the program's HECProperties settings. The three login keys below are kept in
	 * LoginProperties instead.
	 */
	private static final String XML_DIR_PROP = "xmlDirectory";
	private static final String DSS_BROWSER_DIR_PROP = "dssBrowserDirectory";
	private static final String VUE_DIR_PROP = "vueDirectory";
	private static final String DSS_LIST_DIR_PROP = "dssListDefaultDirectory";
	private static final String WAIT_TIME_PROP = "slnsWaitTime";
	private static final String UNIT_SYSTEM_PROP = "displayUnitSystem";
	private static final String TIME_ZONE_PROP = "clientTimeZone";
	private static final String LAST_WORKSPACE_PROP = "lastWorkspace";
	private static final String LOGIN_SERVERS_PROP = "loginServers";
	private static final String LOGIN_SERVER_PROP = "loginServer";
	private static final String LOGIN_USER_PROP = "loginUser";

	/**
	 * Set only through setApp; the constructor registers with AppDaddy but leaves this field
	 * alone.
	 */
	protected static ClientApp _app;
	protected static HecClientFrame _clientFrame;
	/**
	 * True when the program runs without showing its window (a script run).
	 */
	public static boolean _noFrame;

	/**
	 * True when the program works against a server.
	 */
	public boolean networked;
	/**
	 * Whether the user is asked before the program exits.
	 */
	protected boolean _showConfirmOnExit = true;

	protected ClientWorkspace _workspace;
	private String _appServerUrl;
	private RmiApp _appServer;
	private String _serverDisplayName;
	private HECProperties _properties;
	/**
	 * The start settings file, loaded on first use and cached even when reading it failed, so the
	 * file is read at most once.
	 */
	private Properties _settings;
	/**
	 * Keeps startPlugins from running the main(String[]) methods a second time if another frame is
	 * set.
	 */
	private boolean _pluginsStarted;
	private final List<Class> _optionPanelClasses = new ArrayList<Class>();

	/**
	 * Null or empty means getDssListDefaultDir falls back to the workspace folder.
	 */
	private String _dssListDefaultDirectory;

	/**
	 * @param loginInfo what the login at the start decided
	 */
	public ClientApp(LoginInfo loginInfo)
	{
		// A null login is treated as a default LoginInfo rather than failing.
		LoginInfo info = loginInfo == null ? new LoginInfo() : loginInfo;
		networked = !info.standAlone;
		_appServerUrl = info.appServer;
		_serverDisplayName = info.serverDisplayName;
		AppDaddy.setApp(this);
		// Since the class name is the program's own, this goes through getProperties, which
		// creates and caches _properties here.
		loadDirectories(getPropertiesClassString());
	}

	//--------------------------------------------------------------------------
	// the program and its window
	//--------------------------------------------------------------------------

	public static ClientApp app()
	{
		return _app;
	}

	public static void setApp(ClientApp app)
	{
		_app = app;
		AppDaddy.setApp(app);
	}

	public static HecClientFrame frame()
	{
		return _clientFrame;
	}

	/**
	 * Makes the frame the program's main window. The first time a program gets its window the
	 * plug-ins are started.
	 */
	public static void setClientFrame(HecClientFrame frame)
	{
		_clientFrame = frame;
		// Plug-ins start only when setApp was called before this and the frame is not null;
		// passing null just clears the window.
		if (_app != null && frame != null)
		{
			_app.startPlugins();
		}
	}

	/**
	 * @return the workspace the program has open, null when none is open
	 */
	public static ClientWorkspace Workspace()
	{
		return _app == null ? null : _app._workspace;
	}

	@Override
	public ApplicationFrame getFrame()
	{
		return _clientFrame;
	}

	@Override
	public hec.appInterface.Workspace getWorkspace()
	{
		return _workspace;
	}

	/**
	 * @return the kind of the program, also the kind of its own module workspace ("rss")
	 */
	public abstract String getAppType();

	/**
	 * @return the class of the program's settings (an HECProperties)
	 */
	public abstract String getPropertiesClassString();

	/**
	 * @return the option panels of the whole program, shown in the options dialog besides the
	 * panels of the option panel classes and of the modules; a program has none of its own
	 */
	public DefaultJPanel[] getGlobalPanels()
	{
		return new DefaultJPanel[0];
	}

	/**
	 * Adds an option panel (a DefaultJPanel with a no argument constructor) to the options
	 * dialog.
	 */
	public void addOptionPanelClass(Class panelClass)
	{
		// Null and already registered classes are ignored, so each panel class appears once.
		if (panelClass != null && !_optionPanelClasses.contains(panelClass))
		{
			_optionPanelClasses.add(panelClass);
		}
	}

	/**
	 * @return the classes of the option panels plug-ins added
	 */
	public List<Class> getOptionPanelClasses()
	{
		// A copy, so callers cannot change the registered list.
		return new ArrayList<Class>(_optionPanelClasses);
	}

	//--------------------------------------------------------------------------
	// login
	//--------------------------------------------------------------------------

	/**
	 * @return the name of the login entry that stands for working stand-alone
	 */
	public static String getStandaloneString()
	{
		return STANDALONE;
	}

	/**
	 * The login of a program that may work against a server: the login dialog lists the servers
	 * of the login settings and the stand-alone entry; the user picks one and logs in. Canceling
	 * the login ends the program.
	 *
	 * @param title the program's name, the heading of the dialog
	 * @param networked whether a server entry is chosen at first
	 * @param appPermission the permission the user needs to run the program
	 */
	public static LoginInfo getLoginInfo(String title, boolean networked, String appPermission)
	{
		LoginProperties settings = new LoginProperties();
		LoginJDialog dialog = new LoginJDialog(title.trim() + " Login");
		dialog.setLabel(title.trim());
		dialog.setRunAppPermission(appPermission);
		// The saved list is ';'-separated, matching the join written back further down.
		dialog.setServers(splitList(settings.getProp(LOGIN_SERVERS_PROP, "")));
		// With no remembered user, the operating system login name is offered.
		String user = settings.getProp(LOGIN_USER_PROP, System.getProperty("user.name"));
		dialog.setUsername(user);
		String server = settings.getProp(LOGIN_SERVER_PROP);
		// A remembered server takes precedence; the networked argument matters only when none was
		// saved, and false then preselects the stand-alone entry.
		if (server != null)
		{
			dialog.setSelectedServer(server);
		}
		else if (!networked)
		{
			dialog.setStandAlone(true);
		}
		dialog.setVisible(true);
		// Canceling, or ending without a profile, exits the process with status 0, so this method
		// never returns null.
		if (dialog.isCanceled() || dialog.getUserProfile() == null)
		{
			System.out.println("Login canceled");
			System.exit(0);
		}
		LoginInfo info = new LoginInfo();
		info.user = dialog.getUserProfile();
		info.standAlone = dialog.getStandAlone();
		info.cacheMode = dialog.getCacheMode();
		info.serverName = dialog.getSelectedServerName();
		// The display name starts as the server name; setServerDisplayName can replace it later.
		info.serverDisplayName = info.serverName;
		// A stand-alone login has no URL, which sends getAppServer to the in-process server.
		info.appServer = info.standAlone ? null : dialog.getSelectedServerUrl();

		StringBuilder servers = new StringBuilder();
		String[] entries = dialog.getServerStrings();
		for (int i = 0; i < entries.length; i++)
		{
			// Joins the entries with ';'. For example, {"a", "b"} becomes "a;b", which splitList
			// reads back at the next login.
			servers.append(i == 0 ? "" : ";").append(entries[i]);
		}
		settings.setProp(LOGIN_SERVERS_PROP, servers.toString());
		settings.setProp(LOGIN_SERVER_PROP, info.serverName);
		settings.setProp(LOGIN_USER_PROP, dialog.getUsername());
		settings.saveProperties();
		return info;
	}

	/**
	 * The login of a program that works stand-alone: the login's stand-alone entry is taken for
	 * the user of this machine, without asking. The program's image is shown meanwhile when
	 * showSplash is true.
	 *
	 * @param title the program's name
	 * @param aboutImage the program's image ("Images/..."), null for none
	 * @param appClass the program's class
	 * @param showSplash whether the start window is shown
	 */
	public static LoginInfo getLoginInfo(String title, String aboutImage, Class appClass, boolean showSplash)
	{
		if (showSplash)
		{
			ImageIcon icon = aboutImage == null ? null : RmaImage.getImageIcon(aboutImage);
			// The splash is 40 pixels wider than the image; for example, a 400-pixel image gives
			// 440. It is 0 without an image.
			int width = icon == null ? 0 : icon.getIconWidth() + 40;
			new SplashWindow(title, null, 3000, aboutImage, "Starting " + title + "...", width, 0);
		}
		// This dialog is never shown: it is set to stand-alone only to obtain the profile and
		// cache mode, then disposed.
		LoginJDialog dialog = new LoginJDialog(title + " Login");
		dialog.setServers(new String[0]);
		dialog.setStandAlone(true);
		dialog.setUsername(System.getProperty("user.name"));
		UserProfile profile = dialog.getUserProfile();
		dialog.dispose();

		// Reuses the process's security manager when there is one, otherwise creates it; either
		// way it takes the profile's permissions before setReadOnly.
		HecSecurityManager manager = HecSecurityManager.getSecurityManager();
		if (manager == null)
		{
			manager = new HecSecurityManager(profile.getPermissions());
		}
		else
		{
			manager.setPermissions(profile.getPermissions());
		}
		manager.setReadOnly();

		LoginInfo info = new LoginInfo();
		info.user = profile;
		info.standAlone = true;
		info.cacheMode = dialog.getCacheMode();
		info.serverName = dialog.getSelectedServerName();
		System.out.println((appClass == null ? title : appClass.getName()) + ": stand-alone for " + profile.getUserId());
		return info;
	}

	private static String[] splitList(String list)
	{
		// Null gives an empty array. Blank items are dropped, so " a; ;b " yields {"a", "b"}.
		if (list == null)
		{
			return new String[0];
		}
		List<String> items = new ArrayList<String>();
		StringTokenizer tokenizer = new StringTokenizer(list, ";");
		while (tokenizer.hasMoreTokens())
		{
			String item = tokenizer.nextToken().trim();
			if (item.length() > 0)
			{
				items.add(item);
			}
		}
		return items.toArray(new String[items.size()]);
	}

	/**
	 * @return the id of the user in this session, as file locks carry it
	 */
	public String getUser()
	{
		// Comes from UserId, not from the login profile.
		return UserId.getUserId();
	}

	/**
	 * @return the user's name in a user id ("user-host#process")
	 */
	public String getUserFromUserId(String userId)
	{
		if (userId == null)
		{
			return null;
		}
		// For example, "joe-host#12" gives "joe". An id with no dash, or one starting with a dash,
		// is returned whole because the test is dash > 0.
		int dash = userId.indexOf('-');
		return dash > 0 ? userId.substring(0, dash) : userId;
	}

	@Override
	public boolean isNetworked()
	{
		return networked;
	}

	public void setServerDisplayName(String name)
	{
		_serverDisplayName = name;
	}

	public String getServerDisplayName()
	{
		return _serverDisplayName;
	}

	//--------------------------------------------------------------------------
	// settings
	//--------------------------------------------------------------------------

	/**
	 * @return the program's settings, of the class getPropertiesClassString names
	 */
	public HECProperties getProperties()
	{
		// Created on first use and kept, so every caller shares one settings object and its saves.
		if (_properties == null)
		{
			_properties = newProperties(getPropertiesClassString());
		}
		return _properties;
	}

	private HECProperties newProperties(String className)
	{
		if (className != null)
		{
			try
			{
				// Needs a no-argument constructor. Any reflection or cast failure is logged, and
				// the plain file-based settings are used instead.
				return (HECProperties) Class.forName(className).getDeclaredConstructor().newInstance();
			}
			catch (ReflectiveOperationException | ClassCastException e)
			{
				System.out.println("ClientApp: cannot make the settings " + className + " " + e);
			}
		}
		// The fallback file is named after the program type, for example "rss.properties".
		return new HECProperties(getAppType() + ".properties");
	}

	public String getAppProp(String key)
	{
		return getProperties().getProp(key);
	}

	/**
	 * Sets a setting of the program and writes the settings.
	 */
	public void putAppProp(String key, String value)
	{
		getProperties().setProp(key, value);
		// Each put writes the whole settings out immediately.
		getProperties().saveProperties();
	}

	/**
	 * Reads the folders the program remembers (the one DSS file lists start in) from the
	 * settings of the class named.
	 */
	public void loadDirectories(String propertiesClassName)
	{
		// The settings of another class are made anew on each call; only the program's own class
		// is cached.
		_dssListDefaultDirectory = propertiesOf(propertiesClassName).getProp(DSS_LIST_DIR_PROP);
	}

	/**
	 * Writes the folders the program remembers and the wait time into the settings of the class
	 * named.
	 */
	public void saveDirectories(String xmlDir, String dssBrowserDir, String vueDir, String dssListDir, int slnsWaitTime, String propertiesClassName)
	{
		// The in-memory folder is updated whichever class is named, so getDssListDefaultDir
		// reflects it at once.
		_dssListDefaultDirectory = dssListDir;
		HECProperties props = propertiesOf(propertiesClassName);
		props.setProp(XML_DIR_PROP, xmlDir);
		props.setProp(DSS_BROWSER_DIR_PROP, dssBrowserDir);
		props.setProp(VUE_DIR_PROP, vueDir);
		props.setProp(DSS_LIST_DIR_PROP, dssListDir);
		props.setProp(WAIT_TIME_PROP, String.valueOf(slnsWaitTime));
		props.saveProperties();
	}

	private HECProperties propertiesOf(String className)
	{
		// Null means the program's own settings.
		if (className == null || className.equals(getPropertiesClassString()))
		{
			return getProperties();
		}
		return newProperties(className);
	}

	/**
	 * @return the folder the DSS file lists start in: the one remembered, else the open
	 * workspace's folder
	 */
	public String getDssListDefaultDir()
	{
		// An empty string counts as not set.
		if (_dssListDefaultDirectory != null && _dssListDefaultDirectory.length() > 0)
		{
			return _dssListDefaultDirectory;
		}
		// With no workspace open, the process's working directory is used.
		return _workspace == null ? System.getProperty("user.dir") : _workspace.getWorkspacePath();
	}

	/**
	 * @return the unit system values are shown in: the main window's choice, else the one
	 * remembered, else the open workspace's
	 */
	@Override
	public int getClientUnitSystem()
	{
		// The main window's choice takes precedence over anything remembered.
		if (_clientFrame != null)
		{
			return _clientFrame.getDisplayUnitSystem();
		}
		return getDefaultUnitSystem();
	}

	/**
	 * @return the unit system remembered in the settings, else the open workspace's
	 */
	int getDefaultUnitSystem()
	{
		String value = getAppProp(UNIT_SYSTEM_PROP);
		if (value != null)
		{
			try
			{
				// A value that is not a number is logged and falls through to the workspace or
				// English units.
				return Integer.parseInt(value.trim());
			}
			catch (NumberFormatException e)
			{
				System.out.println("getClientUnitSystem: bad " + UNIT_SYSTEM_PROP + " " + value);
			}
		}
		return _workspace == null ? Units.ENGLISH_ID : _workspace.getUnitSystem();
	}

	/**
	 * Remembers the unit system values are shown in.
	 */
	void setDefaultUnitSystem(int unitSystem)
	{
		putAppProp(UNIT_SYSTEM_PROP, String.valueOf(unitSystem));
	}

	/**
	 * @return the time zone times are shown in: the one remembered, else the open workspace's,
	 * else this machine's
	 */
	public TimeZone getClientTimeZone()
	{
		String id = getAppProp(TIME_ZONE_PROP);
		if (id != null && id.length() > 0)
		{
			// An id TimeZone does not recognize yields GMT rather than an error.
			return TimeZone.getTimeZone(id);
		}
		return _workspace == null ? TimeZone.getDefault() : _workspace.getTimeZone();
	}

	@Override
	public String getWorkingDir()
	{
		return _workspace == null ? System.getProperty("user.dir") : _workspace.getWorkspacePath();
	}

	/**
	 * @return the settings of the program's start, from the file beside the program's class
	 */
	protected Properties getStartSettings()
	{
		if (_settings == null)
		{
			_settings = new Properties();
			String name = getAppType() + ".properties";
			// The resource is looked up relative to the runtime class's package, so a subclass
			// finds the file beside itself, for example hec/rss/client/rss.properties.
			InputStream in = getClass().getResourceAsStream(name);
			if (in != null)
			{
				try
				{
					// A read failure leaves _settings empty or partly filled, and it stays cached
					// that way.
					_settings.load(in);
				}
				catch (IOException e)
				{
					System.out.println("ClientApp: cannot read " + name + " " + e);
				}
				finally
				{
					try
					{
						in.close();
					}
					catch (IOException e)
					{
					}
				}
			}
		}
		return _settings;
	}

	//--------------------------------------------------------------------------
	// plug-ins
	//--------------------------------------------------------------------------

	/**
	 * @return the classes of the plug-ins to load, the setting "plugins"
	 */
	public String[] getPluginClassNames()
	{
		String list = getStartSettings().getProperty("plugins", "");
		List<String> names = new ArrayList<String>();
		// Whitespace, commas and semicolons all separate names, so "a.P1, b.P2;c.P3" yields three
		// classes.
		StringTokenizer tokenizer = new StringTokenizer(list, " \t\r\n,;");
		while (tokenizer.hasMoreTokens())
		{
			names.add(tokenizer.nextToken());
		}
		return names.toArray(new String[names.size()]);
	}

	/**
	 * Runs each plug-in's main(String[]) once, at the program's start.
	 */
	protected synchronized void startPlugins()
	{
		// Synchronized together with the flag, so two threads setting a frame still start the
		// plug-ins only once.
		if (_pluginsStarted)
		{
			return;
		}
		_pluginsStarted = true;
		String[] names = getPluginClassNames();
		for (int i = 0; i < names.length; i++)
		{
			invokePluginMain(names[i], String[].class, new String[0]);
		}
	}

	/**
	 * Runs each plug-in's main(Object[]) with the application server, when the workspace server
	 * side starts.
	 */
	protected void startServerPlugins(RmiApp server)
	{
		startServerPlugins(server, getPluginClassNames());
	}

	/**
	 * Runs the main(Object[]) of each plug-in named with the application server; the workspace
	 * server's start runs those of its program's settings.
	 */
	public static void startServerPlugins(RmiApp server, String[] names)
	{
		for (int i = 0; i < names.length; i++)
		{
			// The server is the single element of the Object[] passed as main's one argument.
			invokePluginMain(names[i], Object[].class, new Object[] {server});
		}
	}

	private static void invokePluginMain(String className, Class argType, Object args)
	{
		try
		{
			Method main = Class.forName(className).getMethod("main", argType);
			// main is static, so it is invoked with a null target.
			main.invoke(null, args);
			System.out.println("plug-in " + className + " started (" + argType.getSimpleName() + ")");
		}
		catch (ClassNotFoundException e)
		{
			// A missing plug-in class is logged and skipped; the remaining plug-ins still start.
			System.out.println("plug-in " + className + " not found");
		}
		catch (ReflectiveOperationException | RuntimeException e)
		{
			// An exception thrown inside main arrives wrapped as the cause of an
			// InvocationTargetException, so the cause is what gets reported. A failing plug-in
			// never stops the others.
			Throwable cause = e.getCause() == null ? e : e.getCause();
			System.out.println("plug-in " + className + " failed to start: " + cause);
			cause.printStackTrace();
		}
	}

	//--------------------------------------------------------------------------
	// server and workspace
	//--------------------------------------------------------------------------

	public void setAppServer(String url)
	{
		// Only a different URL drops the cached server; setting the same URL, or null over null,
		// keeps the connection.
		if (url == null ? _appServerUrl != null : !url.equals(_appServerUrl))
		{
			_appServer = null;
		}
		_appServerUrl = url;
	}

	/**
	 * @return the application server: the one the login named when the program works against a
	 * server, else the server in this process, started the first time it is asked for
	 */
	public synchronized RmiApp getAppServer()
	{
		if (_appServer != null)
		{
			return _appServer;
		}
		// A networked program without a URL falls through to the in-process server.
		if (networked && _appServerUrl != null)
		{
			try
			{
				// A failed lookup leaves the field null, so the next call tries again.
				_appServer = (RmiApp) RmiLookup.lookup(_appServerUrl);
			}
			catch (Exception e)
			{
				System.out.println("getAppServer: cannot reach " + _appServerUrl + " " + e);
			}
			return _appServer;
		}
		try
		{
			RmiAppImpl server = new RmiAppImpl(0);
			server.setName(getAppType() + " (stand-alone)");
			server.setRmiAppType(getAppType());
			Properties settings = getStartSettings();
			for (Enumeration names = settings.propertyNames(); names.hasMoreElements();)
			{
				String key = (String) names.nextElement();
				if (key.startsWith("workspace."))
				{
					// For example, "workspace.rss=some.Class" maps the kind "rss" to that class;
					// the value is trimmed.
					RmiWorkspaceImpl.addChildWorkspaceMapping(key.substring("workspace.".length()), settings.getProperty(key).trim());
				}
			}
			// Cached before the server plug-ins run, so a plug-in that calls getAppServer on this
			// thread receives this server instead of starting another.
			_appServer = server;
			startServerPlugins(server);
		}
		catch (RemoteException e)
		{
			// A failure leaves the field null, so a later call tries to start the server again.
			System.out.println("getAppServer: cannot start the stand-alone server " + e);
		}
		return _appServer;
	}

	/**
	 * @return the file manager of the open workspace, wrapped; the wrapper holds null when no
	 * workspace is open
	 */
	public RemoteWrapper getFileManager()
	{
		// The wrapper itself is never null, even when no workspace is open.
		return new RemoteWrapper(_workspace == null ? null : _workspace.getFileManager());
	}

	/**
	 * @return the open workspace's location, the folder holding its watershed's folder; null when
	 * none is open
	 */
	public WatershedLocation getWatershedLocation()
	{
		if (_workspace == null)
		{
			return null;
		}
		String path = _workspace.getWorkspacePath();
		// The location pairs the parent of the workspace path with the workspace name; for
		// example, a path /data/Wsp gives /data.
		return new WatershedLocation(path == null ? null : new File(path).getParent(), _workspace.getName());
	}

	/**
	 * Opens the file id names in the open workspace.
	 *
	 * @param create whether a file that does not exist is created
	 */
	public Identifier openFile(Identifier id, boolean create)
	{
		// With a workspace open, the workspace decides; without one, the local file system is
		// used.
		if (_workspace != null)
		{
			return _workspace.openFile(id, create);
		}
		if (id == null || id.getPath() == null)
		{
			return null;
		}
		File file = new File(id.getPath());
		// A missing file is created only when create is true; otherwise null is returned.
		if (!file.exists() && !create)
		{
			return null;
		}
		return createLocalFile(id, file);
	}

	/**
	 * Creates the file id names in the open workspace.
	 */
	public Identifier createFile(Identifier id)
	{
		if (_workspace != null)
		{
			return _workspace.createFile(id);
		}
		// Without a workspace, an existing file is refused with null, unlike openFile, which
		// accepts it.
		if (id == null || id.getPath() == null || new File(id.getPath()).exists())
		{
			return null;
		}
		return createLocalFile(id, new File(id.getPath()));
	}

	private Identifier createLocalFile(Identifier id, File file)
	{
		try
		{
			if (!file.exists())
			{
				// Parent folders are made first; if the file still cannot be created, the
				// IOException gives null.
				File parent = file.getAbsoluteFile().getParentFile();
				if (parent != null)
				{
					parent.mkdirs();
				}
				file.createNewFile();
			}
			// Returns a new Identifier built from id, with the local file attached.
			Identifier opened = new Identifier(id);
			opened.setFile(new hec.io.HecFileImpl(file.getPath()));
			return opened;
		}
		catch (IOException e)
		{
			System.out.println("createFile: " + file + " " + e);
			return null;
		}
	}

	/**
	 * @return the workspace file of a workspace folder or file: a .wksp file is taken as it is; any
	 * other path is the folder, whose workspace file it is, else one named after the folder
	 */
	public static File getWorkspaceFile(String path)
	{
		File file = new File(path).getAbsoluteFile();
		// The extension test lowercases the name, so "Wsp.WKSP" is also taken as a workspace file.
		if (!file.isDirectory() && file.getName().toLowerCase().endsWith(WORKSPACE_EXT))
		{
			return file;
		}
		// listFiles returns null for a path that is no folder. When several .wksp files exist, the
		// first one listed wins, and that order is not specified.
		File[] files = file.listFiles((dir, name) -> name.toLowerCase().endsWith(WORKSPACE_EXT));
		if (files != null && files.length > 0)
		{
			return files[0];
		}
		// For example, the folder /data/Wsp gives /data/Wsp/Wsp.wksp, whether or not that file
		// exists.
		return new File(file, file.getName() + WORKSPACE_EXT);
	}

	/**
	 * Opens the workspace of the folder or workspace file path names, closing the one open.
	 *
	 * @return true when it was opened
	 */
	public boolean openWorkspace(String path)
	{
		if (path == null || path.length() == 0)
		{
			return false;
		}
		File file = getWorkspaceFile(path);
		File folder = file.getParentFile();
		// A path that is no folder opens only a workspace file that is there.
		if (folder == null || !folder.isDirectory() || !new File(path).isDirectory() && !file.exists())
		{
			postError("Workspace " + path + " does not exist.", "Open Workspace");
			return false;
		}
		return openWorkspaceFile(file);
	}

	/**
	 * Makes a workspace in the folder named after it and opens it.
	 *
	 * @param directory the folder the workspace's folder is made in
	 * @param name the name of the workspace
	 * @return true when it was made and opened
	 */
	public boolean createWorkspace(String directory, String name, String description)
	{
		File folder = new File(directory, name);
		// Only the default file name is checked; another .wksp file already in the folder does not
		// stop the creation.
		if (new File(folder, name + WORKSPACE_EXT).exists())
		{
			postError("Workspace " + name + " already exists in " + directory + ".", "New Workspace");
			return false;
		}
		// An existing folder is reused; mkdirs is attempted only when the folder is missing.
		if (!folder.isDirectory() && !folder.mkdirs())
		{
			postError("Unable to create the folder " + folder + ".", "New Workspace");
			return false;
		}
		// The workspace file does not exist yet here; openWorkspaceFile passes its path on to the
		// server.
		if (!openWorkspaceFile(new File(folder, name + WORKSPACE_EXT)))
		{
			return false;
		}
		try
		{
			// A failure to set the description is only logged; the workspace is still saved and
			// true is returned.
			_workspace.getData().setDescription(getUser(), description);
		}
		catch (RemoteException e)
		{
			System.out.println("createWorkspace: " + e);
		}
		_workspace.saveWorkspace();
		if (_clientFrame != null)
		{
			_clientFrame.updateTitle();
		}
		return true;
	}

	private boolean openWorkspaceFile(File file)
	{
		// When the open workspace refuses to close, nothing changes and the new one is not opened.
		if (_workspace != null && !closeWorkspace())
		{
			return false;
		}
		RmiApp server = getAppServer();
		if (server == null)
		{
			postError("No application server to open the workspace with.", "Open Workspace");
			return false;
		}
		if (_clientFrame != null)
		{
			// Restored in the finally block, so the wait cursor never outlives an early return or
			// an error.
			_clientFrame.setWaitCursor();
		}
		try
		{
			Identifier id = new Identifier(file.getPath());
			String name = file.getName();
			// The extension is stripped for the name, so "Wsp.wksp" becomes "Wsp"; any other name
			// is kept whole.
			id.setName(name.toLowerCase().endsWith(WORKSPACE_EXT) ? name.substring(0, name.length() - WORKSPACE_EXT.length()) : name);
			RmiWorkspace rmiWorkspace = server.openWorkspace(getUser(), id, null, null);
			if (rmiWorkspace == null)
			{
				postError("Unable to open workspace " + file, "Open Workspace");
				return false;
			}
			_workspace = newClientWorkspace(new RemoteWrapper(rmiWorkspace));
			// the program's own module workspace opens with the workspace
			_workspace.getChildWorkspace(getAppType());
			// Remembered so that getLastWorkspace can offer it on the next start.
			putAppProp(LAST_WORKSPACE_PROP, file.getPath());
			System.out.println("openWorkspace: " + file);
		}
		catch (RemoteException e)
		{
			postError("Unable to open workspace " + file + "\n" + e.getMessage(), "Open Workspace");
			return false;
		}
		finally
		{
			if (_clientFrame != null)
			{
				_clientFrame.setDefaultCursor();
			}
		}
		// The frame hears of the new workspace only after a successful open, outside the try
		// block.
		if (_clientFrame != null)
		{
			_clientFrame.workspaceOpened();
		}
		return true;
	}

	/**
	 * @return the client object of the open workspace: of the class the setting
	 * "client.workspace" names (with a constructor taking the program and the server), else a
	 * ClientWorkspace
	 */
	protected ClientWorkspace newClientWorkspace(RemoteWrapper server)
	{
		String className = getStartSettings().getProperty("client.workspace");
		if (className != null)
		{
			try
			{
				Constructor[] constructors = Class.forName(className.trim()).getConstructors();
				for (int i = 0; i < constructors.length; i++)
				{
					Class[] types = constructors[i].getParameterTypes();
					// The first parameter is tested with isInstance, so a constructor declared for
					// a supertype of this program also matches; the second must be exactly
					// RemoteWrapper.
					if (types.length == 2 && types[0].isInstance(this) && types[1] == RemoteWrapper.class)
					{
						return (ClientWorkspace) constructors[i].newInstance(this, server);
					}
				}
				// When no constructor matches, or creating it fails, a plain ClientWorkspace is
				// used.
				System.out.println("ClientApp: no workspace constructor in " + className);
			}
			catch (ReflectiveOperationException | ClassCastException e)
			{
				System.out.println("ClientApp: cannot make the workspace " + className + " " + e);
			}
		}
		return new ClientWorkspace(this, server);
	}

	/**
	 * @return the workspace the program had open last, null for none
	 */
	public String getLastWorkspace()
	{
		return getAppProp(LAST_WORKSPACE_PROP);
	}

	/**
	 * Saves the open workspace (its changed managers and its file).
	 */
	public boolean saveWorkspace()
	{
		if (_workspace == null)
		{
			return false;
		}
		// The frame's saveModes can veto the save, which then returns false without writing
		// anything.
		if (_clientFrame != null && !_clientFrame.saveModes())
		{
			return false;
		}
		return _workspace.saveWorkspace();
	}

	/**
	 * Closes the open workspace; the modules may refuse (for example when the user cancels
	 * saving their changes).
	 *
	 * @return true when no workspace is open any more
	 */
	public boolean closeWorkspace()
	{
		if (_workspace == null)
		{
			return true;
		}
		// The frame may refuse, for example when the user cancels; the workspace then stays open.
		if (_clientFrame != null && !_clientFrame.workspaceClosing())
		{
			return false;
		}
		ClientWorkspace workspace = _workspace;
		if (workspace.isModified())
		{
			// Writes only the workspace file, and unlike saveWorkspace it does not go through
			// saveModes.
			workspace.saveWorkspaceFile();
		}
		// Cleared before close, so that Workspace() already returns null while the close runs.
		_workspace = null;
		workspace.close();
		if (_clientFrame != null)
		{
			_clientFrame.workspaceClosed();
		}
		return true;
	}

	/**
	 * Ends the program after closing the workspace, asking the user first when the program
	 * asks before it exits.
	 *
	 * @return false when the exit was canceled
	 */
	public boolean exit()
	{
		// The question is asked only while the main window is showing, so script runs and hidden
		// windows exit without it.
		if (_showConfirmOnExit && _clientFrame != null && _clientFrame.isVisible())
		{
			int answer = JOptionPane.showConfirmDialog(_clientFrame, "Exit " + _clientFrame.getAppTitle() + "?", "Exit",
				JOptionPane.YES_NO_OPTION);
			if (answer != JOptionPane.YES_OPTION)
			{
				return false;
			}
		}
		if (!closeWorkspace())
		{
			return false;
		}
		// Settings are written before System.exit, so the final return is never reached in
		// practice.
		getProperties().saveProperties();
		System.exit(0);
		return true;
	}

	//--------------------------------------------------------------------------
	// messages
	//--------------------------------------------------------------------------

	private static Component parent()
	{
		// A hidden or absent frame gives a null parent, and JOptionPane then uses its default
		// frame.
		return _clientFrame != null && _clientFrame.isVisible() ? _clientFrame : null;
	}

	/**
	 * Shows an error, or writes it out when the program shows no window.
	 */
	public void postError(String message, String title)
	{
		postMessage(message, title, JOptionPane.ERROR_MESSAGE);
	}

	/**
	 * Shows a message of the JOptionPane type, or writes it out when the program shows no window.
	 */
	public void postMessage(String message, String title, int messageType)
	{
		if (_noFrame)
		{
			System.out.println(title + ": " + message);
			return;
		}
		JOptionPane.showMessageDialog(parent(), message, title, messageType);
	}

	//--------------------------------------------------------------------------
	// scripts
	//--------------------------------------------------------------------------

	/**
	 * Runs a Python script (through Jython) in this process; sys.argv is the script followed by
	 * args (a first argument that is the script itself is not repeated).
	 */
	public static void launchScript(String fileName, String[] args) throws Exception
	{
		File file = new File(fileName).getAbsoluteFile();
		// A missing script throws before Jython is initialized.
		if (!file.isFile())
		{
			throw new IOException("No script " + fileName);
		}
		PySystemState.initialize(System.getProperties(), null, new String[0]);
		PythonInterpreter interpreter = new PythonInterpreter();
		try
		{
			PySystemState sys = interpreter.getSystemState();
			// Cleared first, so argv holds only this run's values. For example, "run.py" with args
			// {"run.py", "x"} gives ["/abs/run.py", "x"].
			sys.argv.clear();
			sys.argv.append(new PyString(file.getPath()));
			if (args != null)
			{
				for (int i = 0; i < args.length; i++)
				{
					if (i == 0 && args[i] != null && new File(args[i]).getAbsoluteFile().equals(file))
					{
						continue;
					}
					sys.argv.append(new PyString(args[i]));
				}
			}
			String parent = file.getParent();
			if (parent != null)
			{
				// The script's own folder goes first on sys.path, so the modules beside it can be
				// imported.
				sys.path.insert(0, new PyString(parent));
			}
			interpreter.set("__file__", file.getPath());
			System.out.println("launchScript: " + file);
			interpreter.execfile(file.getPath());
		}
		finally
		{
			// The interpreter is cleaned up even when the script fails; the script's exception
			// still propagates to the caller.
			interpreter.cleanup();
		}
	}
}
