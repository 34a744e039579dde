/*
 * Tells client progress listeners whether a canceled compute finished successfully, using one
 * boolean serialized as success.
 */
package hec.callback.messages.progress;

import com.fasterxml.jackson.annotation.JsonProperty;

import hec.callback.messages.ClientNotificationMessage;
import hec.callback.messages.DefaultMessage;
import hec.callback.services.progress.ClientProgressListener;

import java.util.List;

public class CanceledComputeFinished extends DefaultMessage implements ClientNotificationMessage<ClientProgressListener> {

 
	@JsonProperty("success")
	private boolean success;

	
	public boolean isSuccess() {
		return success;
	}


	public CanceledComputeFinished(boolean success) {
		this.success = success;
	}


	@Override
	public void notifyClient(List<ClientProgressListener> callbackNotificationList) {
		// Listeners receive the bare boolean through setCanceledComputeFinished, not the message
		// object. For example, a message built with false passes false to every listener in list
		// order.
		for (ClientProgressListener clientProgressNotification : callbackNotificationList) {
			clientProgressNotification.setCanceledComputeFinished(success);
        }
	}

}
