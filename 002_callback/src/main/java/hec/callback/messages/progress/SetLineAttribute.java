/*
 * Sends a Serializable attribute, serialized under the key attribute, to client progress
 * listeners. notifyClient passes the whole message to each listener's setLineAttributes, so the
 * value is reachable through getAttribute.
 */
package hec.callback.messages.progress;

import com.fasterxml.jackson.annotation.JsonProperty;

import hec.callback.messages.ClientNotificationMessage;
import hec.callback.messages.DefaultMessage;
import hec.callback.services.progress.ClientProgressListener;

import java.io.Serializable;
import java.util.List;

public class SetLineAttribute extends DefaultMessage implements ClientNotificationMessage<ClientProgressListener> {

	@JsonProperty("attribute")
    private Serializable attribute;

	public SetLineAttribute(Serializable attribute) {
		// Both construction and later updates store the value through setAttribute, so the field
		// always holds the last value set.
		this.setAttribute(attribute);
	}
	
	@Override
	public void notifyClient(List<ClientProgressListener> callbackNotificationList) {
		for (ClientProgressListener clientProgressNotification : callbackNotificationList) {
			clientProgressNotification.setLineAttributes(this);
        }
	}

	public Serializable getAttribute() {
		return attribute;
	}

	public void setAttribute(Serializable attribute) {
		this.attribute = attribute;
	}
}
