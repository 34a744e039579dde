/*
 * Runs the login dialog for a client application. The chosen server entry decides standalone or
 * networked mode. In networked mode it checks the application server over RMI and compares jar
 * versions. It then looks up the sibling login server and validates the user. It installs the
 * resulting permissions in the shared HecSecurityManager, checks the run permission set by
 * setRunAppPermission, and locks the manager read-only before closing. Standalone mode skips the
 * remote steps and builds a profile that holds every permission.
 */
package hec.client;

import hec.csinterface.RmiApp;
import hec.csinterface.RmiLogin;
import hec.lang.HecSecurityManager;
import hec.lang.LoginException;
import hec.login.data.ServerConnectionInfo;
import hec.rmi.RmiLookup;
import hec.security.ApplicationPermission;
import hec.security.ApplicationPermissionCollection;
import hec.security.UserProfile;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.rmi.RemoteException;
import java.rmi.ServerException;
import java.rmi.UnmarshalException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JOptionPane;

import rma.swing.JarVersionDialog;
import rma.util.JarInfo;
import rma.util.JarVersion;
import rma.util.RMAIO;

public class LoginJDialog extends ClientLoginDialog implements LoginIfc {
    /**
     * Local jar inventory used by checkJars. It is rebuilt each time the dialog is shown, so it is
     * filled before the Login button can reach the jar check.
     */
    JarVersion _jv;
    int _toFrontCnt = 0;

    public static final String LOGINSERVER = "LoginServer";

    public static final String FILE_MANAGER = "FileManager";
    /**
     * When false, pressing Login with a standalone selection only shows an error and goes no
     * further.
     */
    private boolean _standAloneAllowed       = true;
    /**
     * Static, so one setting applies to every dialog in the process. When false, checkAppServer
     * passes without any lookup or jar comparison.
     */
    private static boolean _needsAppServer   = true;
    /**
     * Guards addNotify so the inset shift runs only once, even if the native peer is created
     * again.
     */
    boolean fComponentsAdjusted = false;


    /**
     * find out where jars are and find out what is installed
     **/
    void loadJarVersion() {
        // Passing true is taken from the shown call only. This replaces any earlier inventory each
        // time it runs.
        _jv = new JarVersion(true);
    }

    /** Creates new LoginJDialog */
    public LoginJDialog() {
        super();
        LookAndFeelUtil.setLookAndFeel();
    }

    /** Creates new form LoginJDialog */
    public LoginJDialog(String title) {
        super();
        LookAndFeelUtil.setLookAndFeel();
        
        this.setTitle(title);
    }

    @Override
    public void setStandAloneAllowed(boolean v) {
        _standAloneAllowed = v;
    }

    public boolean getStandAloneAllowed() {
        return _standAloneAllowed;
    }

    @Override
    public boolean getStandAlone() {
        // Any of three cache modes counts as standalone before the server entry is checked. Mode 5
        // is what getCacheMode returns for a server named "local".
        int mode = getCacheMode();

        if (mode == 5) {
            return true;
        }

        if (mode == CacheMode.CACHED_NO_NETWORK) {
            return true;
        }

        if (mode == CacheMode.CACHED_DBI_NETWORKED) {
            return true;
        }

        // Falls back to the display name, compared without regard to case. A server named "Local"
        // is therefore standalone even when the cache mode differs.
        ServerConnectionInfo lsi = getSelectedServer();

        if (lsi != null) {
            if (lsi.getDisplayName().equalsIgnoreCase("local")) {
                return true;
            }
        }

        return false;
    }

    @Override
    public void setStandAlone(boolean v) {
        // Only a true value changes anything, by selecting the first entry. setServers inserts its
        // added local option at that position when the list had none. Passing false leaves the
        // selection as it is.
        if (v && jComboBoxServer.getItemCount() > 0) {
              jComboBoxServer.setSelectedIndex(0);
        }
    }

    @Override
    public int getCacheMode() {
        // The "local" check takes priority over the superclass's mode, so a local selection always
        // reports 5.
        ServerConnectionInfo lsi = getSelectedServer();

        if (lsi != null) {
            String name = lsi.getDisplayName();

            if (name.equalsIgnoreCase("local")) {
                return 5;
            }
        }

        return super.getCacheMode();
    }

    private String _runAppPermission;

    /**
     * sets the permission the user needs to be authorized to run
     * the application
     */
    @Override
    public void setRunAppPermission(String appPermissionString) {
        _runAppPermission = appPermissionString;
    }

    @Override
    public UserProfile getUserProfile() {

        // The standalone profile is built only once and then kept in _userProfile. It grants
        // ALL_PERMISSION in a single collection, with an empty third argument, using whatever name
        // and password are in the form.
        if (getStandAlone() && _userProfile == null) {
            ApplicationPermissionCollection[] apca = new ApplicationPermissionCollection[1];
            ApplicationPermissionCollection apc = new ApplicationPermissionCollection();

            apc.add(ApplicationPermission.ALL_PERMISSION);
            apca[0] = apc;

            _userProfile = new UserProfile(getUsername(), 
                                           getPassword(), 
                                           "", 
                                           apca);
        }

        return _userProfile;
    }

    @Override
    public void setServers(String[] servers) {
        // A null array leaves the current list untouched. An empty array still reaches fillForm
        // with only the added local option.
        if (servers == null) {
            return;
        }

        List servlist = new ArrayList();
        boolean hasLocal = false;
        String localName = ClientApp.getStandaloneString();

        for (int i = 0; i < servers.length; ++i) {
            ServerConnectionInfo si = null;

            // Example: "Standalone" or "Standalone/x" becomes a LocalServerInfo named
            // "Standalone". With a standalone string of "Local", "Local/abc" becomes one named
            // "Local". Any other text, including a bare "Local", is parsed as a LoginServerInfo.
            if (servers[i].startsWith("Standalone")) {
                hasLocal = true;
                si = new hec.login.data.LocalServerInfo("Standalone");
            } else if (servers[i].startsWith(localName + "/")) {
                hasLocal = true;
                si = new hec.login.data.LocalServerInfo(localName);
            } else {
                si = new LoginServerInfo(servers[i]);
            }

            servlist.add(si);
        }

        // Ensures the list always offers a local choice. It goes at index 0 so the local entry
        // comes first when none was supplied.
        if (hasLocal == false) {
            // always need a local server option
            servlist.add(0, new hec.login.data.LocalServerInfo(localName) );
        }

        fillForm(servlist);
    }

    /** Login button pressed */
    @Override
    protected void actionPerformedLogin(ActionEvent evt) {
        // Rejects a standalone choice before any network work when the application forbids it.
        if (getStandAloneAllowed() == false) {
            if (getStandAlone()) {
                displayMsgDialog(null,
                                 "Standalone mode not allowed in " + getTitle(),
                                 "Invalid Server Choice",
                                 JOptionPane.ERROR_MESSAGE);

                return;
            }
        }

        // The CACHED_DBI_NETWORKED mode counts as standalone yet still needs the server check and
        // login validation, hence the second condition.
        if (!getStandAlone() || getCacheMode() == CacheMode.CACHED_DBI_NETWORKED) {
            addStatus("Checking network server...");

            setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

            ServerConnectionInfo si = getSelectedServer();

            String url = si.getUrl();

            // Each early return restores the default cursor, because the wait cursor was set above
            // and nothing else resets it.
            if (checkAppServer(url) == false) {
                setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));

                return;
            }

            try {
                addStatus("Validating login...");

                // validateLogin has already shown its own message for each failure, so a null
                // result just returns and leaves the dialog open for another try.
                _userProfile = validateLogin();
            } finally {
                setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            }

            if (_userProfile == null) {
                return;
            }
        }

        // In networked mode this returns the profile just validated. In standalone mode it returns
        // the all-permission profile.
        UserProfile up = getUserProfile();
        HecSecurityManager sm = hec.lang.HecSecurityManager.getSecurityManager();

        // Reuses the existing manager when there is one, replacing its permissions, so a repeated
        // login after a failed authorization does not keep the earlier permission set.
        if (sm == null) {
            sm = new HecSecurityManager(up.getPermissions());
        } else {
            sm.setPermissions(up.getPermissions());
        }

        // The check is made on the manager returned by getSecurityManager, not on the local
        // variable sm. The permission string comes from setRunAppPermission.
        if ((hec.lang.HecSecurityManager.getSecurityManager()).checkPermission(_runAppPermission)
                    == false) {
            System.out.println("User not authorized to run " + getTitle());
            displayMsgDialog(null,
                             "User not authorized to run " + getTitle(),
                             "Authorization Error",
                             JOptionPane.ERROR_MESSAGE);

            // Standalone logins never look up a login server, so there is no session to close and
            // the method just returns.
            if (_loginServer == null)
                return;

            String un = up.getUserId();
            String pw = up.getPassword();

            try {
                // Ends the remote session opened by the rejected login. A failed logout is only
                // printed and the dialog stays open.
                _loginServer.logout(un, pw);
            } catch (RemoteException ex) {
                System.out.println("failed to logout " + un + " error " + ex);
            }

            return;
        }

        HecSecurityManager hsm = hec.lang.HecSecurityManager.getSecurityManager();
        // Locks the permissions only after authorization succeeds. The earlier return paths leave
        // the manager writable so a later login can still set permissions.
        hsm.setReadOnly();
        setVisible(false);
        dispose();
    }

    /** Cancel button pressed */
    @Override
    protected void actionPerformedCancel(ActionEvent evt) {
        cancelDialog();
    }

    /** Setup button pressed */
    @Override
    protected void actionPerformedSetup(ActionEvent evt) {
        // The setup dialog is created once and reused. Each opening refills it from
        // _serverInfoList so it shows the current entries.
        if (_loginSetup == null) {
            _loginSetup = new ClientLoginSetup(this, this, "Login Server Setup", true);
            _loginSetup.fillForm(_serverInfoList, LoginServerInfo.class);
            // The flag is held while the dialog is visible so that Enter presses reaching
            // enterPressed do not fire Login or Cancel.
            _errorDialogOpen = true;
            _loginSetup.setVisible(true);
            _errorDialogOpen = false;
        } else {
            _errorDialogOpen = true;
            _loginSetup.fillForm(_serverInfoList, LoginServerInfo.class);
            _loginSetup.setVisible(true);
            _loginSetup.toFront();
            _errorDialogOpen = false;
        }
    }
    
    /**
     * Returns true to let the login continue and false to stop it. Every false result has already
     * shown a message.
     */
    private boolean checkAppServer(String url) {
        if (_needsAppServer == false) {
            return true;
        }

        if (url == null) {
            displayMsgDialog(null,
                             "Network server: can not be empty in network mode.",
                             "Error",
                             JOptionPane.ERROR_MESSAGE);

            return false;
        }

        try {
            // The URL is the selected entry's URL used as-is. validateLogin later derives the
            // login server address from the same string.
            RmiApp rmiApp = (RmiApp)RmiLookup.lookup(url);

            if (rmiApp == null) {
                displayMsgDialog(null,
                                 "Can't locate Application server: " + url,
                                 "Error",
                                 JOptionPane.ERROR_MESSAGE);

                return false;
            }

            // checkJars returns true on a mismatch, so the result is inverted. Any jar difference
            // stops the login after the comparison dialog is closed.
            boolean abort = checkJars(rmiApp.getJarVersions(), "CaviServer");

            return abort ? false : true;
        } catch (ServerException e) {
            // Unwraps one level of UnmarshalException so the message shows the underlying cause
            // instead of the RMI wrapper.
            Throwable th = e.getCause();

            if (th instanceof UnmarshalException) {
                th = th.getCause();
            }

            System.out.println("checkAppServer:UnmarshalException " + th);
            displayMsgDialog(th,
                             "Error communicating with " + url + "\n" + th,
                             "Error",
                             JOptionPane.ERROR_MESSAGE);

            // This failure is reported, yet the method returns true and the login continues. Other
            // exceptions fall through to the final false.
            return true;
        } catch (Exception ex) {
            displayMsgDialog(ex,
                             "Can't locate Application server: " + url,
                             "Error",
                             JOptionPane.ERROR_MESSAGE);
            System.out.println("checkAppServer: Exception: " + ex);
            ex.printStackTrace();
        }

        return false;
    }
    
    /**
     * Returns the validated profile, or null after reporting why it failed. It needs a selected
     * server whose URL is set.
     */
    private UserProfile validateLogin() {
        ServerConnectionInfo si = getSelectedServer();

        if (si == null) {
            return null;
        }

        String url = si.getUrl();

        if (url == null) {
            return null;
        }

        // Swaps the last path segment for the login server name. Example: "//host:1099/CaviServer"
        // gives "//host:1099/" and then "//host:1099/LoginServer". A URL with no slash gives
        // substring(0, 0) and just "LoginServer".
        String urlBase = url.substring(0, url.lastIndexOf('/') + 1);
        String logurl = urlBase + LOGINSERVER;

        // Once found, the login server reference is kept in _loginServer and reused by later
        // attempts. It is also what the logout after a failed authorization relies on.
        if (_loginServer == null) {
            try {
                _loginServer = (RmiLogin) RmiLookup.lookup(logurl);

                if (_loginServer == null) {
                    displayMsgDialog(null,
                                     "Can't locate login server: " + logurl,
                                     "Error",
                                     JOptionPane.ERROR_MESSAGE);

                    return null;
                }
            } catch (Exception ex) {
                displayMsgDialog(ex,
                                 "Can't locate login server: " + logurl,
                                 "Error",
                                 JOptionPane.ERROR_MESSAGE);
                System.out.println("Exception: " + ex);

                return null;
            }
        }

        UserProfile userProfile = null;

        try {
            // The application name is the title with " Login" removed. Example: a title of "Data
            // Login" passes "Data".
            userProfile = doLogin(RMAIO.replace(this.getTitle(), " Login", ""));

            if (userProfile == null) {
                displayMsgDialog(null,
                                 "The Login or Password is incorrect. Please " +
                                 "reenter your Login and/or Password.\n" +
                                 "Letters must be typed using the correct case. " +
                                 "Make sure that Caps Lock is not " +
                                 "accidentally on.",
                                 "Login Failed",
                                 JOptionPane.INFORMATION_MESSAGE);

                return userProfile;
            }

            // A positive count is shown for information only. The profile is still returned and
            // the login proceeds.
            if (userProfile.getInvalidLoginAttempts() > 0) {
                displayMsgDialog(null,
                                 "There have been " +
                                 userProfile.getInvalidLoginAttempts() +
                                 " unsuccessful login attempts since your last login",
                                 "Information",
                                 JOptionPane.INFORMATION_MESSAGE);
            }
        } catch (LoginException ex) {
            // A LoginException is only logged, with no dialog, unlike the RemoteException path
            // below.
            Logger.getLogger(LoginJDialog.class.getName()).log(Level.WARNING,
                                                               "Login failure",
                                                               ex);

            return null;
        } catch (RemoteException rmiException) {
            System.out.println("Caught RemoteException on logging in " +
                               rmiException);
            displayMsgDialog(rmiException,
                             "Error logging into login server: " + logurl +
                             "\n" + rmiException.getMessage(),
                             "Error",
                             JOptionPane.ERROR_MESSAGE);

            return null;
        }

        return userProfile;
    }
    
    @Override
    public void setVisible(boolean b) {
        // pack and the jar inventory run only when showing, so _jv exists before the user can
        // press Login. Hiding skips both.
        if (b) {
            pack();
            loadJarVersion();
        }

        super.setVisible(b);
    }

    @Override
    public void addNotify() {
        // Record the size of the window prior to calling parents addNotify.
        Dimension size = getSize();

        // The size is read before the peer exists, when the insets are still zero. Afterwards the
        // window is grown by the real insets so the content keeps its designed size.
        super.addNotify();

        if (fComponentsAdjusted) {
            return;
        }

        // Adjust components according to the insets
        setSize(getInsets().left + getInsets().right + size.width,
                getInsets().top + getInsets().bottom + size.height);

        // Each content component is shifted by the left and top insets so its position stays below
        // and to the right of the window border.
        Component[] components = getContentPane().getComponents();

        for (int i = 0; i < components.length; i++) {
            Point p = components[i].getLocation();

            p.translate(getInsets().left, getInsets().top);
            components[i].setLocation(p);
        }

        fComponentsAdjusted = true;
    } 

    @Override
    protected void enterPressed() {
        // Ignores Enter while a modal message, setup or jar dialog opened by this class is
        // showing. This stops a single keypress from starting a second login.
        if (_errorDialogOpen) {
            return;
        }

        // Acts on whichever button is currently the default. If neither is, Enter does nothing.
        if (jButtonLogin.isDefaultButton()) {
            actionPerformedLogin(null);
        } else if (jButtonCancel.isDefaultButton()) {
            actionPerformedCancel(null);
        }
    }    

    
    /**
     * Returns true only when at least one jar differs, and in that case shows the comparison
     * dialog modally before returning. The caller reads true as a reason to abort.
     */
    public boolean checkJars(Hashtable serverJarList, String serverName) {
        // When the no-check property is present, no comparison is done and the result is "no
        // mismatch".
        if ((System.getProperty(JarVersion.NO_JAR_CHECK_PROP)) != null) {
            return false;
        }

        boolean found = false;
        // A server that supplies no jar list is treated as matching rather than blocking the
        // login.
        if (serverJarList == null) {
            System.out.println("No jar list for " + serverName);
            return false;
        }

        Hashtable ourJars = _jv.getJarsList();
        String msg;
        String jarName;
        String myJarVersion;
        String svrJarVersion;
        String svrJarDate;
        String myJarDate;
        JarInfo info;
        JarInfo svrInfo;
        
        msg = "\n";
        System.out.println("checkJars: have " + ourJars.size() + " of our jars to check");
        for (Enumeration enumeration = ourJars.elements();enumeration.hasMoreElements();) { 
            info = (JarInfo) enumeration.nextElement();
            jarName = info.jarName;
            myJarVersion = info.jarVersion;
            
            svrInfo = (JarInfo) serverJarList.get(jarName);
            
            // Jars the server does not list are skipped. Only jars present on both sides can cause
            // a mismatch.
            if (svrInfo == null) {
                System.out.println("checkJars:failed to find " + jarName + " for server " + serverName);
                continue;
            } 
            
            svrJarVersion = svrInfo.jarVersion;
            myJarDate     = info.jarDate;
            svrJarDate    = ((JarInfo)serverJarList.get(jarName)).jarDate;
            
            // An entry missing either version or either date on either side is skipped, not
            // treated as different.
            if ((myJarVersion == null) || (svrJarVersion == null) || (myJarDate == null) || (svrJarDate == null)) {
                continue;
            }
            // Both version and date must match. Example: equal versions with different dates still
            // add the jar name to the message.
            if (!(myJarVersion.equals(svrJarVersion) && myJarDate.equals(svrJarDate))) {
                msg += jarName + "\n";
                found = true;
            }
            
        }
        
        if (found == true) {
            String mism = "Jar mismatch with " + serverName + " : ";
            System.out.println(mism);
            System.out.println(msg);
            String newVsn = "Shutdown application and download latest jars from server.";
            JarVersionDialog jvd = new JarVersionDialog(this, true, mism);
            jvd.setJars(ourJars, serverJarList);
            jvd.setMsg(mism+msg+newVsn);
            
            // The flag covers the modal jar dialog so enterPressed ignores Enter until the dialog
            // closes.
            _errorDialogOpen = true;
            jvd.setVisible(true);
            _errorDialogOpen= false;
        }
        return found;
    }
    
/**
 * By default, App servers are needed.  
 *
 * @param needsAS whether an application server is checked at login
 */
    public static void setNeedsAppServer(boolean needsAS) {
        // Affects all dialogs in the process and every later login, because the field is static.
        _needsAppServer = needsAS;
    }

    /**
     * Set the login server to be the one 
     * matching the given string.  
     *
     * @param logServerName
     */
    @Override
    public void setSelectedServer(String logServerName) {
        // Picks the first entry whose display name equals the argument exactly, with case
        // mattering. If nothing matches, the current selection is left unchanged.
        for (int i = 0; i < _serverInfoList.size(); i++) {
            ServerConnectionInfo lsi = _serverInfoList.get(i);

            if (lsi != null) {
                String sname = lsi.getDisplayName();
                if (sname != null) {
                    if (sname.equals(logServerName)) {
                        setSelectedServer(lsi);
                        return;
                    }
                }
            }
        }
    }

    @Override
    public String getSelectedServerUrl() {
        // All three accessors below return null when no server is selected instead of throwing.
        ServerConnectionInfo sci = getSelectedServer();

        if (sci == null) {
            return null;
        }

        return sci.getUrl();
    }

    @Override
    public String getSelectedServerName() {
        ServerConnectionInfo sci = getSelectedServer();

        if (sci == null) {
            return null;
        }

        return sci.getDisplayName();
     }
     
    @Override
    public String getSelectedServerString() {
        ServerConnectionInfo sci = getSelectedServer();

        if (sci == null) {
            return null;
        }

        return sci.toSerializeString();
    }

    @Override
    public String[] getServerStrings() {
        // Builds the list saved for reuse. Local entries are left out because setServers always
        // adds one back. Every other entry is kept in its serialized form, in list order.
        List ports = new ArrayList();
        List servers = getServers();

        for (int i = 0; i < servers.size(); ++i) {
            ServerConnectionInfo ci = (ServerConnectionInfo)servers.get(i);

            if (ci instanceof hec.login.data.LocalServerInfo) {
                continue;
            } else {
                String tmp = ci.toSerializeString();
                ports.add(tmp);
            }
        }

        return (String[])ports.toArray(new String[ports.size()]);
    }  

}
