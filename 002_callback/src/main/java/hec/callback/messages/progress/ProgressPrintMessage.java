/*
 * Carries one line of text and a MessageType to client progress listeners, serialized as msg and
 * msgType. notifyClient picks the listener method by type, so the same text can be shown as a
 * normal, error, warning, status or log message.
 */
package hec.callback.messages.progress;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonProperty;

import hec.callback.messages.ClientNotificationMessage;
import hec.callback.messages.DefaultMessage;
import hec.callback.services.progress.ClientProgressListener;

import java.util.List;

@JsonAutoDetect()
public class ProgressPrintMessage extends DefaultMessage implements ClientNotificationMessage<ClientProgressListener> {

    @JsonProperty("msg")
    private String message;

    @JsonProperty("msgType")
    private MessageType type;

    public ProgressPrintMessage(String msg, MessageType msgType) {
        this.message = msg;
        this.type = msgType;
    }


    public String getMessage() {
        return message;
    }

    public MessageType getType() {
        return type;
    }


    @Override
    public void notifyClient(List<ClientProgressListener> callbackNotificationList) {
        for (ClientProgressListener clientProgressNotification : callbackNotificationList) {
            // The switch runs once per listener. A null type throws NullPointerException at the
            // first listener, and any MessageType constant not named here falls through to
            // printMessage. For example, type WARNING with text "low disk" calls
            // printWarningMessage("low disk") on each listener.
            switch (type) {
                case NORMAL -> clientProgressNotification.printMessage(message);
                case ERROR -> clientProgressNotification.printErrorMessage(message);
                case WARNING -> clientProgressNotification.printWarningMessage(message);
                case STATUS -> clientProgressNotification.printStatus(message);
                case LOG -> clientProgressNotification.printLogMessage(message);
                default -> clientProgressNotification.printMessage(message);
            }
        }
    }


}
