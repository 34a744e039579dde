package hec.callback.messages;

import java.util.List;

/**
 * A message the server sends to a client: on arrival it is handed to the client's listeners of
 * type T.
 *
 * @param <T> the listener interface of the client
 */
public interface ClientNotificationMessage<T> {

    /**
     * Tells each listener of the list about this message.
     *
     * @param clientNotificationList the client's listeners
     */
    void notifyClient(List<T> clientNotificationList);
}
