package hec.callback.messages;

import java.util.List;

/**
 * A message a client sends to the server: on arrival it is handed to the server's listeners of
 * type T.
 *
 * @param <T> the listener interface of the server
 */
public interface ServerNotificationMessage<T> {

    /**
     * Tells each listener of the list about this message.
     *
     * @param serverNotificationList the server's listeners
     */
    void notifyServer(List<T> serverNotificationList);
}
