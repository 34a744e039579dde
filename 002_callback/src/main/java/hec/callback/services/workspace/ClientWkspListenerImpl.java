/*
 * A do-nothing client listener: every callback, including the shutdown notice, has an empty body,
 * so messages delivered to it have no effect.
 */
package hec.callback.services.workspace;

import hec.callback.messages.workspace.ServerWkspShutdown;

import java.io.Serializable;

public class ClientWkspListenerImpl implements ClientWkspListener {
  @Override
  public void receivedServerShutdown(ServerWkspShutdown msg) {

  }

  @Override
  public void dataChanged() {

  }

  @Override
  public void managerChanged(int changeType, Serializable managerProxy, String model) {

  }

  @Override
  public void mapAdded(Serializable mapId) {

  }

  @Override
  public void mapRemoved(Serializable mapId) {

  }

  @Override
  public void userChanged(String user, String changeType) {

  }
}
