/*
 * Sets one numeric progress value on client progress listeners. The SetType chooses which setter
 * receives the int, and the two values are serialized as value and type.
 */
package hec.callback.messages.progress;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonProperty;

import hec.callback.messages.ClientNotificationMessage;
import hec.callback.messages.DefaultMessage;
import hec.callback.services.progress.ClientProgressListener;

import java.util.List;

@JsonAutoDetect()
public class ProgressSetMessage extends DefaultMessage implements ClientNotificationMessage<ClientProgressListener> {

    @JsonProperty("value")
    private int value;

    @JsonProperty("type")
    private SetType type;


    public ProgressSetMessage(int aVal, SetType aType) {
        value = aVal;
        type = aType;
    }

    public SetType getType() {
        return type;
    }

    public int getValue() {
        return value;
    }


    @Override
    public void notifyClient(List<ClientProgressListener> callbackNotificationList) {
        for (ClientProgressListener clientProgressNotification : callbackNotificationList) {
            // Unlike ProgressPrintMessage, this switch has no default branch, so a SetType
            // constant not listed here calls nothing, while a null type throws
            // NullPointerException. For example, new ProgressSetMessage(40, PROGRESS) calls
            // setProgress(40) on every listener in list order.
            switch (type) {
                case PROGRESS_FACTOR -> clientProgressNotification.setProgressFactor(value);
                case NUMBER_OF_TASKS -> clientProgressNotification.setNumberTasks(value);
                case PROGRESS -> clientProgressNotification.setProgress(value);
                case TASK_NUMBER -> clientProgressNotification.setTaskNumber(value);
            }
        }
    }
}
