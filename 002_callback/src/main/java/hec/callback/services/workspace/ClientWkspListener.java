package hec.callback.services.workspace;

import hec.callback.messages.workspace.ServerWkspShutdown;

/**
 * Listen to direct shutdown messages from the server
 * 
 */
public interface ClientWkspListener extends WkspCallback {
  /**
   * Server has been shutdown
   * 
   * @param msg Shutdown message
   */
  void receivedServerShutdown(ServerWkspShutdown msg);

}
