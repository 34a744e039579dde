/*
 * A payload-free message whose notifyClient calls dataChanged on each listener in the given list,
 * in list order.
 */
package hec.callback.messages.workspace;

import com.fasterxml.jackson.annotation.JsonAutoDetect;

import hec.callback.messages.ClientNotificationMessage;
import hec.callback.messages.DefaultMessage;
import hec.callback.services.workspace.ClientWkspListener;

import java.util.List;

/**
 * Causes all clients to check for data changed.
 */
@JsonAutoDetect
public class DataChanged extends DefaultMessage implements
    ClientNotificationMessage<ClientWkspListener> {

  @Override
  public void notifyClient(List<ClientWkspListener> callbackNotificationList) {
    // An empty list does nothing; if one listener throws, the listeners after it are not called.
    for (ClientWkspListener clientCallbackNotification : callbackNotificationList) {
      clientCallbackNotification.dataChanged();
    }

  }

}
