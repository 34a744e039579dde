/*
 * A message with no fields whose notifyClient passes itself to each client listener's
 * receivedServerCallbackShutdown in list order. The type alone carries the meaning, and an empty
 * list results in no calls.
 */
package hec.callback.messages;

import hec.callback.services.ClientCallbackNotification;

import java.util.List;

// used to notify clients that the server has shutdown
public class ServerCallbackShutdown extends DefaultMessage implements ClientNotificationMessage<ClientCallbackNotification> {


    @Override
    public void notifyClient(List<ClientCallbackNotification> callbackNotificationList) {
        for (ClientCallbackNotification clientCallbackNotification : callbackNotificationList) {
            clientCallbackNotification.receivedServerCallbackShutdown(this);
        }
    }
}
