/*
 * Holds one login state transition: the ServerSuite it happened on, the state before and the state
 * after. The constructor fixes these values, since there are no setters, and the getters read them
 * back.
 */
package hec.login;

import hec.login.data.ServerLoginState;

public class LoginStateChange {

    private ServerLoginState previousState;
    private ServerLoginState newState;
    private ServerSuite serverSuite;

    /**
     * Note the parameter order, with the previous state before the new state.
     */
    public LoginStateChange(ServerSuite serverSuite, ServerLoginState previousState, ServerLoginState newState) {
        this.serverSuite = serverSuite;
        this.newState = newState;
        this.previousState = previousState;
    }

    /**
     * @return the previouState
     */
    public ServerLoginState getPreviouState() {
        return previousState;
    }

    /**
     * @return the newState
     */
    public ServerLoginState getNewState() {
        return newState;
    }

    /**
     * @return the serverSuite
     */
    public ServerSuite getServerSuite() {
        return serverSuite;
    }
}
