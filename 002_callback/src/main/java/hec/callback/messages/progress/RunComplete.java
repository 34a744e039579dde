/*
 * Wraps an arbitrary object, serialized under the key obj, for delivery to client progress
 * listeners. notifyClient passes the whole message to each listener's runComplete, so listeners
 * receive the wrapper rather than obj itself.
 */
package hec.callback.messages.progress;

import com.fasterxml.jackson.annotation.JsonProperty;

import hec.callback.messages.ClientNotificationMessage;
import hec.callback.messages.DefaultMessage;
import hec.callback.services.progress.ClientProgressListener;

import java.util.List;

/**
 * Tell clients that a run has completed
 */
public class RunComplete extends DefaultMessage implements ClientNotificationMessage<ClientProgressListener> {

    @JsonProperty("obj")
    private Object obj;

    public RunComplete(Object obj) {
        this.obj = obj;
    }

    @Override
    public void notifyClient(List<ClientProgressListener> callbackNotificationList) {
        for (ClientProgressListener clientProgressNotification : callbackNotificationList) {
            clientProgressNotification.runComplete(this);
        }
    }
}
