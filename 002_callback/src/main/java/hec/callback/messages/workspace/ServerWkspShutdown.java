/*
 * Signals a server shutdown to client listeners by calling receivedServerShutdown on each one in
 * list order.
 */
package hec.callback.messages.workspace;

import hec.callback.messages.ClientNotificationMessage;
import hec.callback.messages.DefaultMessage;
import hec.callback.services.workspace.ClientWkspListener;

import java.util.List;

/**
 * Notifies all clients that the server has shut down.
 */
public class ServerWkspShutdown extends DefaultMessage implements
    ClientNotificationMessage<ClientWkspListener> {
  @Override
  public void notifyClient(List<ClientWkspListener> callbackNotificationList) {
    for (ClientWkspListener clientCallbackNotification : callbackNotificationList) {
      // Passes this message object itself rather than separate values, unlike the other client
      // messages here.
      clientCallbackNotification.receivedServerShutdown(this);
    }
  }

}
