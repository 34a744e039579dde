package hec.callback.messages;

import java.io.Serializable;

/**
 * Base class for all callback messages.
 * There are 2 major types of messages that are used:
 * ClientNotificationMessage
 * ServerNotificationMessage
 * These messages are way to send messages between client <-> server
 */
public class DefaultMessage implements Serializable {




}
