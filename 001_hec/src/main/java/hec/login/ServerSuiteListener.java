package hec.login;

import java.util.EventListener;

/**
 * Told when the login state of a server suite changes.
 */
public interface ServerSuiteListener extends EventListener {

    /**
     * @param change the suite and its state before and after the change
     */
    public void loginStateChanged(LoginStateChange change);
}
