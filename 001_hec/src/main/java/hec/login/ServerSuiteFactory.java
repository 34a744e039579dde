/*
 * Makes the server suite of a client through login, keeps the current one for getInstance, and
 * drops it with reset after a logoff. getInstance with a user and server finds the suite made for
 * that pair and returns null rather than logging in. Listeners added here take LoginStateChange
 * events through ServerSuiteListener.
 */
package hec.login;

import java.util.List;

import hec.login.data.ServerConnectionInfo;

/**
 * Makes and keeps the server suite of a client; registered under the lookup path
 * "hec/login/ServerSuiteFactory", where LoginManager finds it.
 */
public interface ServerSuiteFactory {

    /**
     * @return the current suite, or null when none was made
     */
    public ServerSuite getInstance();

    /**
     * @return the suite of the user on the server, or null when none was made for them
     */
    public ServerSuite getInstance(String user, ServerConnectionInfo serverInfo);

    /**
     * Logs the user in to the server, asking for what is missing.
     *
     * @param tempServers servers offered for this login only, or null
     * @param verifyServer checks that the server answers before logging in
     * @param isModal shows the login widget as modal
     * @param showErrors tells the user of a failure
     */
    public void login(String user, ServerConnectionInfo serverInfo, List<ServerConnectionInfo> tempServers,
            boolean verifyServer, boolean isModal, boolean showErrors);

    /**
     * Drops the current suite, after a logoff.
     */
    public void reset();

    public void addListener(ServerSuiteListener listener);

    public void removeListener(ServerSuiteListener listener);
}
