/*
 * Hands client progress listeners a java.rmi.Remote reference, serialized under the capitalized
 * key Callback, through setComputeCanceledCallback. The reference is read from the field when
 * notifyClient runs, so calling setCallback beforehand changes what every listener receives. A
 * null reference is passed on unchanged.
 */
package hec.callback.messages.progress;

import com.fasterxml.jackson.annotation.JsonProperty;

import hec.callback.messages.ClientNotificationMessage;
import hec.callback.messages.DefaultMessage;
import hec.callback.services.progress.ClientProgressListener;

import java.rmi.Remote;
import java.util.List;

public class SetComputeCancelledCallback extends DefaultMessage implements ClientNotificationMessage<ClientProgressListener> {

	@JsonProperty("Callback")	
	private Remote callback;
	
	
	
	public Remote getCallback() {
		return callback;
	}

	public void setCallback(Remote callback) {
		this.callback = callback;
	}

	public SetComputeCancelledCallback(Remote callback) {
		this.callback = callback;
	}

	@Override
	public void notifyClient(List<ClientProgressListener> callbackNotificationList) {
		for (ClientProgressListener clientProgressNotification : callbackNotificationList) {
			clientProgressNotification.setComputeCanceledCallback(this.callback);
        }
	}
	
    
}
