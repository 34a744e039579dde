package hec.callback.services.workspace;

import java.io.Serializable;

/**
 * Callback core interface. This interface is the reciprocal interface between
 * client and server.
 */
public interface WkspCallback {

  /**
   * Data has changed
   */
  void dataChanged();

  /**
   * Manager has changed. Retrieve new Manager.
   * 
   * @param changeType The type of change made to the manager
   * @param remoteManager The new manager
   * @param managerKey The name of the new remoteManager
   */
  void managerChanged(int changeType, Serializable remoteManager, String managerKey);

  /**
   * Server Map added, notify client
   * 
   * @param mapIdentifier identifier name
   */
  void mapAdded(Serializable mapIdentifier);

  /**
   * Server Map removed, notify client
   * 
   * @param mapIdentifier identifier name
   */
  void mapRemoved(Serializable mapIdentifier);

  /**
   * Notify the client that a user has either logged in or logged out.
   *
   * @param user       the user who has logged in or out
   * @param changeType the type of change
   */
  void userChanged(String user, String changeType);
}
