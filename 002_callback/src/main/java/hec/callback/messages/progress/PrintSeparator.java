/*
 * A message with no fields whose notifyClient calls printSeparator on each client progress
 * listener in list order. It sends no data, so the request to print a separator is its whole
 * content.
 */
package hec.callback.messages.progress;

import hec.callback.messages.ClientNotificationMessage;
import hec.callback.messages.DefaultMessage;
import hec.callback.services.progress.ClientProgressListener;

import java.util.List;

public class PrintSeparator extends DefaultMessage implements ClientNotificationMessage<ClientProgressListener> {

	@Override
	public void notifyClient(List<ClientProgressListener> callbackNotificationList) {
		for (ClientProgressListener clientProgressNotification : callbackNotificationList) {
			clientProgressNotification.printSeparator();
        }
	}

}
