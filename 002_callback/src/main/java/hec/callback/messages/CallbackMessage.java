/*
 * A user-level callback message holding a sender name, a sender URL, text and an integer type.
 * Jackson serializes these under the keys fromUser, fromUrl, msg and msgType, and DefaultMessage
 * makes the message Java-serializable. Delivery hands the message object itself to each client
 * listener's receivedMessage, so listeners read the values through the getters.
 */
package hec.callback.messages;

import com.fasterxml.jackson.annotation.JsonProperty;

import hec.callback.services.ClientCallbackNotification;

import java.util.List;

public class CallbackMessage extends DefaultMessage implements ClientNotificationMessage<ClientCallbackNotification> {

    @JsonProperty("fromUser")
    private String _fromUser;

    @JsonProperty("fromUrl")
    private String _fromUrl;

    @JsonProperty("msg")
    private String _msg;

    @JsonProperty("msgType")
    private int _msgType;


    /**
     * The empty constructor lets a deserializer create the object first and fill the annotated
     * fields afterwards.
     */
    public CallbackMessage() {

    }

    public CallbackMessage(String fromUser, String fromUrl, String msg, int msgType) {
        _fromUser = fromUser;
        _fromUrl = fromUrl;
        _msg = msg;
        _msgType = msgType;
    }


    @Override
    public void notifyClient(List<ClientCallbackNotification> clientCallbackNotificationList) {
        // Listeners are called in list order, and an empty list delivers nothing.
        for (ClientCallbackNotification clientCallbackNotification : clientCallbackNotificationList) {
            clientCallbackNotification.receivedMessage(this);
        }
    }


    @JsonProperty("fromUser")
    public String getFromUser() {
        return _fromUser;
    }

    @JsonProperty("fromUrl")
    public String getFromUrl() {
        return _fromUrl;
    }

    @JsonProperty("msg")
    public String getMessage() {
        return _msg;
    }

    @JsonProperty("msgType")
    public int getType() {
        return _msgType;
    }
}
