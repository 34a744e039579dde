/*
 * A message with no payload for server progress listeners: notifyServer passes this object to each
 * listener's receivedStartUp in list order. It mirrors ServerCallbackStartup but targets
 * ServerProgressListener instead of ServerCallbackNotification.
 */
package hec.callback.messages.progress;

import hec.callback.messages.DefaultMessage;
import hec.callback.messages.ServerNotificationMessage;
import hec.callback.services.progress.ServerProgressListener;

import java.util.List;

/**
 * Notifies server progress listeners of a startup
 */
public class ServerProgressStartup extends DefaultMessage implements ServerNotificationMessage<ServerProgressListener> {

	@Override
	public void notifyServer(List<ServerProgressListener> serverCallbackNotificationList) {
		for (ServerProgressListener serverNotification : serverCallbackNotificationList) {
			serverNotification.receivedStartUp(this);
        }
	}

}
