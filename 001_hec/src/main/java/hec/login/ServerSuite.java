/*
 * Describes, as one interface, the servers a client logged in to: their login state, logoff, the
 * user's profile and home directory, the server connected to, and the data, file, scheduling,
 * file-opening and DSS services they give.
 */
package hec.login;

import hec.appInterface.FileOpener;
import hec.csinterface.DSSManager;
import hec.csinterface.RMIScheduler;
import hec.csinterface.RmiFileManager;
import hec.db.DataAccessFactory;
import hec.login.data.ServerConnectionInfo;
import hec.login.data.ServerLoginState;
import hec.security.UserProfile;

/**
 * The servers a client is logged in to (or tried to log in to) as one suite: the state of the
 * login and the services the servers hand out once it succeeded.
 */
public interface ServerSuite {

    /**
     * @return the state of the login to the servers
     */
    public ServerLoginState getState();

    /**
     * Logs the user off the servers.
     */
    public void logoff();

    /**
     * @return the database's home directory the servers report, or null when not logged in
     */
    public String getCWMSHome();

    /**
     * @return the profile of the logged in user, or null when not logged in
     */
    public UserProfile getUserProfile();

    /**
     * @return the server logged in to
     */
    public ServerConnectionInfo getServer();

    /**
     * Unlike the getters above, these service getters state no result for a suite that is not
     * logged in.
     */
    public DataAccessFactory getDataAccessFactory();

    public RmiFileManager getFileManager();

    public RMIScheduler getScheduler();

    public FileOpener getRemoteFileOpener();

    public DSSManager getDSSManager();
}
