package hec.callback.services.workspace;

import hec.callback.messages.workspace.ServerWkspStartup;

/**
 * Interface for listening to Server Notifications on the server side from a
 * client.
 * 
 */
public interface ServerWkspListener {
  /**
   * Register client with the server.
   * 
   * @param startup startup message
   */
  public void receivedStartUp(ServerWkspStartup startup);
}
