/*
 * A system message for client listeners that holds only text and an integer type, serialized as
 * msg and msgType, the same keys CallbackMessage uses for those values. notifyClient hands this
 * object to each listener's receivedSystemMessage rather than receivedMessage, which keeps system
 * messages apart from user messages.
 */
package hec.callback.messages;

import com.fasterxml.jackson.annotation.JsonProperty;

import hec.callback.services.ClientCallbackNotification;

import java.util.List;

public class CallbackSystemMessage extends DefaultMessage implements ClientNotificationMessage<ClientCallbackNotification> {

    @JsonProperty("msg")
    private String _msg;

    @JsonProperty("msgType")
    private int _msgType;


    public CallbackSystemMessage() {

    }

    public CallbackSystemMessage(String msg, int msgType) {
        _msg = msg;
        _msgType = msgType;
    }

    @Override
    public void notifyClient(List<ClientCallbackNotification> clientCallbackNotificationList) {
        for (ClientCallbackNotification clientCallbackNotification : clientCallbackNotificationList) {
            clientCallbackNotification.receivedSystemMessage(this);
        }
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
