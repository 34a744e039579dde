/*
 * The only message here bound for the server side: notifyServer calls receivedStartUp on each
 * server listener in list order, passing this message itself.
 */
package hec.callback.messages.workspace;

import hec.callback.messages.DefaultMessage;
import hec.callback.messages.ServerNotificationMessage;
import hec.callback.services.workspace.ServerWkspListener;

import java.util.List;

/**
 * Delivers a startup notification to the server listeners.
 */
public class ServerWkspStartup extends DefaultMessage implements
    ServerNotificationMessage<ServerWkspListener> {
  @Override
  public void notifyServer(List<ServerWkspListener> serverCallbackNotificationList) {
    // An empty list delivers nothing.
    for (ServerWkspListener serverNotification : serverCallbackNotificationList) {
      serverNotification.receivedStartUp(this);
    }
  }
}
