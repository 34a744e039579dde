/*
 * A message with no payload that goes to client progress listeners, not server ones. It passes
 * itself to each listener's receivedServerShutdown in list order, and an empty list results in no
 * calls.
 */
package hec.callback.messages.progress;

import hec.callback.messages.ClientNotificationMessage;
import hec.callback.messages.DefaultMessage;
import hec.callback.services.progress.ClientProgressListener;

import java.util.List;

public class ServerProgressShutdown extends DefaultMessage implements ClientNotificationMessage<ClientProgressListener>{


	@Override
	public void notifyClient(List<ClientProgressListener> callbackNotificationList) {
		for (ClientProgressListener clientCallbackNotification : callbackNotificationList) {
			clientCallbackNotification.receivedServerShutdown(this);
		}
	}

}
