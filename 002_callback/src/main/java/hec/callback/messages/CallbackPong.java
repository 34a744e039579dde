/*
 * A reply for server-side listeners that carries another DefaultMessage given at construction,
 * serialized under the key pingMessage. notifyServer passes this object to each listener's
 * receivedPong, so listeners reach the carried message through getPingMessage.
 */
package hec.callback.messages;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonProperty;

import hec.callback.services.ServerCallbackNotification;

import java.util.List;

@JsonAutoDetect()
public class CallbackPong extends DefaultMessage implements ServerNotificationMessage<ServerCallbackNotification> {

    @JsonProperty("pingMessage")
    private DefaultMessage _pingMessage;

    /**
     * The no-argument constructor is used for deserialization and leaves pingMessage null until a
     * value is filled in.
     */
    public CallbackPong() {

    }

    public CallbackPong(DefaultMessage pingMessage) {
        _pingMessage = pingMessage;
    }

    @JsonProperty("pingMessage")
    public DefaultMessage getPingMessage() {
        return _pingMessage;
    }


    @Override
    public void notifyServer(List<ServerCallbackNotification> serverCallbackNotificationList) {
        for (ServerCallbackNotification serverCallbackNotification : serverCallbackNotificationList) {
            serverCallbackNotification.receivedPong(this);
        }
    }
}
