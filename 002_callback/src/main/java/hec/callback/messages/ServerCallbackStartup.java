/*
 * A message with no payload for server-side listeners: notifyServer hands this object to each
 * listener's receivedStartUp in list order, and does nothing on an empty list.
 */
package hec.callback.messages;

import hec.callback.services.ServerCallbackNotification;

import java.util.List;

public class ServerCallbackStartup extends DefaultMessage implements ServerNotificationMessage<ServerCallbackNotification> {


    @Override
    public void notifyServer(List<ServerCallbackNotification> serverCallbackNotificationList) {
        for (ServerCallbackNotification serverCallbackNotification : serverCallbackNotificationList) {
            serverCallbackNotification.receivedStartUp(this);
        }
    }
}
