/*
 * Gives the rest of the client one static entry point to the current server login. Almost every
 * method finds the ServerSuiteFactory registered under the lookup path, asks it for its current
 * ServerSuite and forwards the call. When either is missing the method returns null, or FAILED for
 * the state, so callers must handle those values before a login has succeeded. login decides
 * whether the factory needs to log in again, and logoff ends the session and resets the factory.
 * Separate helpers keep the last user and server list in user preferences, probe an RMI registry
 * for live servers and fetch a credential cookie over a certificate-authenticated HTTPS call.
 */
package hec.login;

import hec.appInterface.FileOpener;
import hec.client.ClientServerInfo;
import hec.csinterface.DSSManager;
import hec.csinterface.RMIScheduler;
import hec.csinterface.RmiFileManager;
import hec.csinterface.RmiLogin;
import hec.csinterface.ServerCheck;
import hec.db.DataAccessFactory;
import hec.db.DbPluginNotFoundException;
import hec.db.InvalidDbConnectionException;
import hec.login.data.ServerConnectionInfo;
import hec.login.data.ServerInfoPanel;
import hec.login.data.ServerLoginState;
import hec.login.support.LoginLogger;
import hec.rmi.RmiNaming;
import hec.rmi.proxy.NotifyUserProxy;
import hec.security.UserProfile;

import java.awt.Image;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.HttpCookie;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManager;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

import rma.util.lookup.Lookups;

public class LoginManager {
    /**
     * Held statically and shared by every caller; it is null until setIconImage stores an image.
     */
    static Image iconImage = null;

    /**
     * Filled by the first successful lookupFactory and never cleared, so the same factory serves
     * the class's whole lifetime.
     */
    private static ServerSuiteFactory cachedFactory = null;

    private static ServerSuiteFactory lookupFactory() {
        if (cachedFactory != null) {
            return cachedFactory;
        }

        // Only the first factory registered under this path is used; any others are ignored.
        Iterator<?> factoryIter = Lookups.forPath("hec/login/ServerSuiteFactory").lookupAll(ServerSuiteFactory.class).iterator();

        if (factoryIter.hasNext()) {
            cachedFactory = (ServerSuiteFactory) factoryIter.next();
        }
        // When no factory is registered this returns null, and the lookup runs again on the next
        // call.
        return cachedFactory;
    }

    /**
     * Login call to the server.
     *
     * @param user User name to login to the server.
     * @param serverInfo Contains host and port information of the server.
     */
    public static void login(String user, ServerConnectionInfo serverInfo, List<ServerConnectionInfo> tempServers) {
        // Defaults verifyServer to true.
        login(user, serverInfo, tempServers, true);
    }

    /**
     * Login call to the server.
     *
     * @param user User name to login to the server.
     * @param serverInfo Contains host and port information of the server.
     */
    public static void login(String user, ServerConnectionInfo serverInfo, List<ServerConnectionInfo> tempServers,
            boolean verifyServer) {
        // Defaults isModal to true.
        login(user, serverInfo, tempServers, verifyServer, true);
    }

    /**
     * Login call to the server.
     *
     * @param user User name to login to the server.
     * @param serverInfo Contains host and port information of the server.
     * @param isModal boolean used to tell login widget to show as modal or not
     */
    public static void login(String user, ServerConnectionInfo serverInfo, List<ServerConnectionInfo> tempServers,
            boolean verifyServer, boolean isModal) {
        // Defaults showErrors to true.
        login(user, serverInfo, tempServers, verifyServer, isModal, true);
    }

    /**
     * Login call to the server.
     *
     * @param user User name to login to the server.
     * @param serverInfo Contains host and port information of the server.
     * @param isModal boolean used to tell login widget to show as modal or not
     */
    public static void login(String user, ServerConnectionInfo serverInfo, List<ServerConnectionInfo> tempServers,
            boolean verifyServer, boolean isModal, boolean showErrors) {
        Lookups.forPath("hec/login/ServerSuiteFactory").lookupAll(ServerSuiteFactory.class);

        ServerSuiteFactory factory = LoginManager.lookupFactory();
        if (factory != null) {
            ServerSuite instance = factory.getInstance(user, serverInfo);
            if (instance != null) {
                // If the existing suite is already LOGGED_IN, this call does nothing; any other
                // state, such as ACL or FAILED, starts a fresh login through the factory.
                if (instance.getState() != ServerLoginState.LOGGED_IN) {
                    factory.login(user, serverInfo, tempServers, verifyServer, isModal, showErrors);
                }
            } else {
                ServerConnectionInfo info = serverInfo;
                // With no suite yet, a null serverInfo is replaced by an empty
                // ServerConnectionInfo so the factory always receives an object.
                if (info == null) {
                    info = new ServerConnectionInfo();
                }
                factory.login(user, info, tempServers, verifyServer, isModal, showErrors);

            }
        }



    }

    /**
     * Login call to the server.
     *
     * @param user User name to login to the server.
     * @param serverInfo Contains host and port information of the server.
     */
    public static void login(String user, ServerConnectionInfo serverInfo) {
        // Passes null for tempServers and true for verifyServer, and the chained overloads fill in
        // the remaining defaults.
        login(user, serverInfo, null, true);
    }

    public static void logoff(String user) {
        ServerSuiteFactory factory = LoginManager.lookupFactory();
        if (factory != null) {
            ServerSuite instance = factory.getInstance();
            if (instance != null) {
                // Logs off the current suite and then resets the factory; when no suite exists,
                // nothing happens.
                instance.logoff();
                factory.reset();
            }
        }

    }

    public static boolean isConnected() {
        final ServerLoginState state = getState();
        // ACL counts as connected alongside LOGGED_IN. With no factory or suite, getState reports
        // FAILED, so this returns false.
        return (state == ServerLoginState.LOGGED_IN || state == ServerLoginState.ACL);
    }

    public static String getCWMSHome() {
        ServerSuiteFactory factory = LoginManager.lookupFactory();
        if (factory != null) {
            ServerSuite instance = factory.getInstance();
            if (instance != null) {
                return instance.getCWMSHome();
            }
        }

        return null;
    }

    public static UserProfile getUserProfile() {
        ServerSuiteFactory factory = LoginManager.lookupFactory();
        if (factory != null) {
            ServerSuite instance = factory.getInstance();
            if (instance != null) {
                return instance.getUserProfile();
            }
        }

        return null;

    }

    public static ServerConnectionInfo getServer() {
        ServerSuiteFactory factory = LoginManager.lookupFactory();
        if (factory != null) {
            ServerSuite instance = factory.getInstance();
            if (instance != null) {
                return instance.getServer();
            }
        }

        return null;
    }

    public static void addListener(ServerSuiteListener ll) {
        ServerSuiteFactory factory = LoginManager.lookupFactory();
        if (factory != null) {
            factory.addListener(ll);
        }


    }

    public static void removeListener(ServerSuiteListener ll) {
        ServerSuiteFactory factory = LoginManager.lookupFactory();
        if (factory != null) {
            factory.removeListener(ll);
        }


    }

    public static DataAccessFactory getUnconnectedDataAccessFactory() {
        DataAccessFactory daf = null;
        String pluginName = "db-dbi";
        // Builds a connection description for the db-dbi plugin that shows the security login and
        // is not in single-server mode.
        hec.db.DbConnection dbConnection = new hec.db.DbConnection(pluginName);
        dbConnection.setShowSecurityLogin(true);
        dbConnection.setSecurityClassName("wcds.dbi.client.ServerSuiteDbiClientSecurityImpl");
        dbConnection.setSingleServerMode(false);

        try {
            // An instance already registered for this connection is reused; a new one is created
            // only when none exists.
            daf = hec.db.DataAccessFactoryRegistry.getInstance(dbConnection);
            if (daf == null) {
                daf = hec.db.DataAccessFactoryRegistry.newInstance(dbConnection);
            }


        } catch (DbPluginNotFoundException ex) {
            Logger.getLogger(LoginLogger.class.getName()).log(Level.FINE, pluginName + " plugin not found", ex);
        } catch (InvalidDbConnectionException ex) {
            Logger.getLogger(LoginLogger.class.getName()).log(Level.SEVERE, "Invalid database connection info", ex);
        }
        // Returns null when the plugin is missing or the connection info is rejected; both cases
        // are logged rather than thrown.
        return daf;
    }

    public static DataAccessFactory getDataAccessFactory() {
        ServerSuiteFactory factory = LoginManager.lookupFactory();
        if (factory != null) {
            ServerSuite instance = factory.getInstance();
            if (instance != null) {
                return instance.getDataAccessFactory();
            }
        }

        return null;

    }

    public static RmiFileManager getFileManager() {
        ServerSuiteFactory factory = LoginManager.lookupFactory();
        if (factory != null) {
            ServerSuite instance = factory.getInstance();
            if (instance != null) {
                return instance.getFileManager();
            }
        }

        return null;

    }

    public static RMIScheduler getScheduler() {
        ServerSuiteFactory factory = LoginManager.lookupFactory();
        if (factory != null) {
            ServerSuite instance = factory.getInstance();
            if (instance != null) {
                return instance.getScheduler();
            }
        }

        return null;
    }

    public static FileOpener getRemoteFileOpener() {
        ServerSuiteFactory factory = LoginManager.lookupFactory();
        if (factory != null) {
            ServerSuite instance = factory.getInstance();
            if (instance != null) {
                return instance.getRemoteFileOpener();
            }
        }

        return null;

    }

    public static DSSManager getDssManager() {
        ServerSuiteFactory factory = LoginManager.lookupFactory();
        if (factory != null) {
            ServerSuite instance = factory.getInstance();
            if (instance != null) {
                return instance.getDSSManager();
            }
        }

        return null;

    }

    public static ServerLoginState getState() {
        ServerSuiteFactory factory = LoginManager.lookupFactory();
        if (factory != null) {
            ServerSuite instance = factory.getInstance();
            if (instance != null) {
                return instance.getState();
            }
        }

        // FAILED here means "no factory or no suite", not only a rejected login.
        return ServerLoginState.FAILED;
    }

    public static String getLastUser() {
        java.util.prefs.Preferences userPref = java.util.prefs.Preferences.userNodeForPackage(LoginManager.class);
        // Falls back to the operating-system user name, or to an empty string if that property is
        // missing.
        return userPref.get("client.LastLoginUser", System.getProperty("user.name", ""));
    }

    public static void setLastUser(String user) {
        java.util.prefs.Preferences userPref = java.util.prefs.Preferences.userNodeForPackage(LoginManager.class);
        userPref.put("client.LastLoginUser", user);

    }

    public static String getLastLoginServerUrl() {
        java.util.prefs.Preferences prefs = java.util.prefs.Preferences.userNodeForPackage(LoginManager.class);
        return prefs.get("client.LastServer", "");
    }

    public static void setLastLoginServerUrl(ServerConnectionInfo info) {
        java.util.prefs.Preferences prefs = java.util.prefs.Preferences.userNodeForPackage(LoginManager.class);
        // The stored format is the display name, then "//host:port/"; for name "Main", host "srv"
        // and port 1099 it stores "Main//srv:1099/".
        String serverUrl = info.getDisplayName() + "//" + info.getHost() + ":" + info.getPort() + "/";
        prefs.put("client.LastServer", serverUrl);

    }

    public static String[] getLastLoginServerUrls() {
        String[] retVal = null;
        java.util.prefs.Preferences prefs = java.util.prefs.Preferences.userNodeForPackage(LoginManager.class);
        // The stored count sets the array size; with no count saved, the result is an empty array.
        int num = prefs.getInt("numberOfServers", 0);
        retVal = new String[num];
        boolean nodeExists = false;
        try {
            nodeExists = prefs.nodeExists("servers");
        } catch (BackingStoreException ex) {
            Logger.getLogger(LoginLogger.class.getName()).log(Level.FINE, "node 'server not found", ex);
        }
        // If the servers node is absent or cannot be checked, the array keeps its size but every
        // entry stays null.
        if (nodeExists) {
            Preferences servernode = prefs.node("servers");
            for (int i = 0; i < num; i++) {
                // Keys are numbered from 0, matching the order setLastLoginServerUrls wrote them
                // in.
                retVal[i] = servernode.get("server.RMIServer" + Integer.toString(i), "");

            }
        }
        return retVal;
    }

    public static void setLastLoginServerUrls(List<ServerConnectionInfo> servers) {
        java.util.prefs.Preferences prefs = java.util.prefs.Preferences.userNodeForPackage(LoginManager.class);
        // The count is written first so getLastLoginServerUrls can size its array; entries go to
        // the servers child node under consecutive numbers starting at 0.
        prefs.putInt("numberOfServers", servers.size());
        int ctr = 0;
        Preferences servernode = prefs.node("servers");
        for (ServerConnectionInfo server : servers) {

            String serverUrl = server.getDisplayName() + "//" + server.getHost() + ":" + server.getPort() + "/";
            servernode.put("server.RMIServer" + Integer.toString(ctr), serverUrl);
            ctr++;
        }
    }

    public static ServerInfoPanel getServerInfoPage() {
        return new ServerInfoPanel();
    }

    public static Map<String, ClientServerInfo> lookupServers(ServerConnectionInfo info) {
        Map<String, ClientServerInfo> servers = new HashMap<String, ClientServerInfo>();
        StringBuilder baseUrl = new StringBuilder();
        // The registry base is "//host:port", for example "//srv:1099", which RmiNaming.list
        // enumerates.
        baseUrl.append("//").append(info.getHost()).append(":").append(info.getPort());
        String base = baseUrl.toString();

        String[] current = null;
        try {
            current = RmiNaming.list(base);
        } catch (RemoteException | MalformedURLException ex) {
            Logger.getLogger(LoginManager.class.getName()).log(Level.WARNING, "login server lookup failed", ex);
        }

        // A failed listing returns an empty map rather than null.
        if (current == null) {
            return servers;
        }

        List<String> addresses = new ArrayList<String>();
        //populate list we need to process
        for (String address : current) {
            addresses.add(address);
        }
        boolean displayExceptions = NotifyUserProxy.getDisplayExceptions();
        // User-facing exception display is switched off while probing so unreachable entries fail
        // quietly; the finally block restores the earlier setting even if the loop throws.
        NotifyUserProxy.setDisplayExceptions(false);
        try {
            for (String url : addresses) {
                Remote obj = null;
                try {
                    obj = RmiNaming.lookup(url);
                    if (obj instanceof ServerCheck) {
                        ServerCheck sc = (ServerCheck) obj;
                        // isAlive is called only as a probe. If lookup or isAlive throws, the
                        // catch skips this URL, including its listener check below.
                        sc.isAlive();
                        ClientServerInfo csi = new ClientServerInfo(url);
                        String split[] = url.split("/");
                        // Entries are keyed by the last path segment, so "//srv:1099/Scheduler" is
                        // stored under "Scheduler"; a later URL with the same last segment
                        // replaces the earlier entry.
                        servers.put(split[split.length - 1], csi);
                    }
                } catch (Throwable ex) {
                    continue;
                }

                // A reachable object that is also an RmiLogin adds the URLs of its login
                // listeners, keyed the same way.
                if (obj instanceof RmiLogin) {
                    RmiLogin loginManager = (RmiLogin) obj;
                    try {
                        int numListeners = loginManager.getLoginListenerUrlCount();
                        for (int i = 0; i < numListeners; i++) {
                            String listenerUrl = loginManager.getLoginListenerUrl(i).url;
                            ClientServerInfo csi = new ClientServerInfo(listenerUrl);
                            String split[] = listenerUrl.split("/");
                            servers.put(split[split.length - 1], csi);
                        }
                    } catch (NoClassDefFoundError ex) {
                        //  This is caught specifically to let the
                        //  client user know something happened.
                        Logger logger = Logger.getLogger(LoginManager.class.getName());
                        // The full stack trace is kept when FINE logging is on; otherwise only the
                        // message is logged at INFO.
                        if (logger.isLoggable(Level.FINE)) {
                            logger.log(Level.FINE, "Login server returned a server class that is not necessarily needed by the client.", ex);
                        } else {
                            logger.log(Level.INFO, "Login server returned a server class that is not necessarily needed by the client: " + ex.getMessage());
                        }
                    } catch (Throwable ex) {
                        // If the list fails nothing is added.
                        Logger logger = Logger.getLogger(LoginManager.class.getName());
                        logger.log(Level.WARNING, "login server listener lookup failed", ex);
                    }
                }
            }
        } finally {
            NotifyUserProxy.setDisplayExceptions(displayExceptions);
        }

        return servers;
    }

    public static void setIconImage(Image image) {
        iconImage = image;
    }

    public static Image getImageIcon() {
        return iconImage;
    }

    public static ServerSuite getServerSuite() {
        ServerSuite ss = null;
        ServerSuiteFactory factory = LoginManager.lookupFactory();
        if (factory != null) {
            ss = factory.getInstance();
        }
        return ss;
    }

    public static String getCACUserProfile(ServerConnectionInfo serverInfo) {
        // The truststore path comes from this system property; a missing property or missing file
        // ends the call with null before any connection is made.
        String pathstr = System.getProperty("javax.net.ssl.cwms.trustStore");
        Logger logger = Logger.getLogger(LoginLogger.class.getName());
        String host = serverInfo.getHost();
        String port = String.valueOf((serverInfo.getPort() - 1));
        String userurl = "https://" + host + ":" + port + "/" + "login";
        if (pathstr == null || !Files.exists(Paths.get(pathstr))) {
            logger.severe("Can not find truststore file\n");
            return null;
        }
        try {
            SSLSocketFactory sssf;
            KeyStore serverTruststore = KeyStore.getInstance("JKS");
            try (FileInputStream trustStoreFile = new FileInputStream(pathstr)) {
                // The JKS truststore is loaded without a password, which reads its certificates
                // but skips the integrity check.
                serverTruststore.load(trustStoreFile, null);
            }

            TrustManagerFactory tmf
                    = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tmf.init(serverTruststore);
            SSLContext sc = SSLContext.getInstance("TLS");
            KeyManager[] keymgr = new KeyManager[1];
            try {
                // ClientKeyManager supplies the client side of the TLS handshake; if it cannot
                // initialise its keystore, the method returns null.
                keymgr[0] = new ClientKeyManager();
            } catch (KeyStoreException e) {
                logger.severe("Unable to initialize keystore");
                return null;
            }
            // A null SecureRandom makes the context use the default randomness source.
            sc.init(keymgr, tmf.getTrustManagers(), null);
            sssf = sc.getSocketFactory();
            HttpsURLConnection httpsUrlConnection = (HttpsURLConnection) new URL(userurl).openConnection();
            httpsUrlConnection.setSSLSocketFactory(sssf);

            if (httpsUrlConnection != null) {

                // Reading the header fields opens the connection and sends the request, so TLS and
                // certificate errors surface here and fall into the catches below.
                List<String> cookies = httpsUrlConnection.getHeaderFields().get("Set-Cookie");
                if (cookies != null) {
                    for (String cookie : cookies) {
                        logger.log(Level.FINER, "Found cookie:", cookie);
                        List<HttpCookie> cookieObjs = HttpCookie.parse(cookie);
                        for (HttpCookie cookieObj : cookieObjs) {
                            logger.log(Level.FINER, "Cookie Name:" + cookieObj.getName());

                            // The value of the first cookie named UserCredential is returned; if
                            // no such cookie arrives, the method returns null.
                            if (cookieObj.getName().equals("UserCredential")) {

                                return cookieObj.getValue();
                            }
                        }
                    }
                }
            }
        } catch (MalformedURLException mue) {
            logger.log(Level.SEVERE, "Invalid Credentials:" + mue.getMessage());
        } catch (IOException ioe) {
            logger.log(Level.SEVERE, "Invalid Credentials:" + ioe.getMessage());
        } catch (Exception e) {
            logger.severe("Invalid Credentials:" + e.getMessage());
        }
        // Every failure path, including any exception, ends here with null.
        return null;
    }
}
